// Stand-in for GalleryFinal's FunctionConfig (cn.finalteam.galleryfinal): the options of one gallery pick.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private FunctionConfig() {
    }

    public static class Builder {
        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
