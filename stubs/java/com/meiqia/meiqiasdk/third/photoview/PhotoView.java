// Stand-in for Meiqia SDK's PhotoView (com.meiqia.meiqiasdk.third.photoview): an ImageView for viewing a photo.
package com.meiqia.meiqiasdk.third.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
