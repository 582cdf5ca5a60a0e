/*
 * Holds a display name and an image path. The one-argument constructor leaves the image path null
 * until setImagePath is called.
 */
package com.evvivik.findwood.ui.home.bean;

public class Team {

    public Team(String name, String imagePath) {
        this.name = name;
        ImagePath = imagePath;
    }

    public Team(String name) {
        this.name = name;
    }

    private String ImagePath;
    public String getImagePath() {
        return ImagePath;
    }
    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    private String name ;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
