// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): picks the newest image the device holds in its MediaStore.
package cn.finalteam.galleryfinal;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.evvivik.findwood.base.BaseApp;

import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {

    /**
     * Unlike GalleryFinal, which opens its picker screen for the user to choose, this stub shows
     * no screen and ignores config.
     */
    public static void openGallerySingle(final int requestCode, FunctionConfig config, final OnHanlderResultCallback callback) {
        String path = null;
        Cursor cursor = BaseApp.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        final String photoPath = path;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (photoPath == null) {
                    callback.onHanlderFailure(requestCode, "没有找到图片");
                    return;
                }
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPhotoPath(photoPath);
                List<PhotoInfo> resultList = new ArrayList<>();
                resultList.add(photoInfo);
                callback.onHanlderSuccess(requestCode, resultList);
            }
        });
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
