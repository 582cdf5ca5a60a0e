// Stand-in for libin's ImageLoader (imageloader.libin.com.images.loader): a request builder over Glide.
package imageloader.libin.com.images.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {
    private static final int SCALE_CENTER_CROP = 1;
    private static final int SCALE_FIT_CENTER = 2;

    private final Context context;
    private Object source;
    private RequestOptions options = new RequestOptions();
    private int scaleMode;
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader url(String url) {
        source = url;
        return this;
    }

    public ImageLoader res(int resId) {
        source = resId;
        return this;
    }

    public ImageLoader file(File file) {
        source = file;
        return this;
    }

    public ImageLoader raw(String rawName) {
        source = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + rawName);
        return this;
    }

    public ImageLoader asserts(String assetName) {
        source = Uri.parse("file:///android_asset/" + assetName);
        return this;
    }

    public ImageLoader placeHolder(int resId) {
        options = options.placeholder(resId);
        return this;
    }

    public ImageLoader error(int resId) {
        options = options.error(resId);
        return this;
    }

    public ImageLoader scale(int scaleMode) {
        this.scaleMode = scaleMode;
        return this;
    }

    public ImageLoader diskCacheStrategy(DiskCacheStrategy strategy) {
        options = options.diskCacheStrategy(strategy);
        return this;
    }

    public ImageLoader rectRoundCorner(int radius) {
        transformations.add(new RoundedCornersTransformation(radius, 0));
        return this;
    }

    public ImageLoader asCircle() {
        transformations.add(new CircleCrop());
        return this;
    }

    public ImageLoader blur(int radius) {
        transformations.add(new BlurTransformation(radius));
        return this;
    }

    public void into(ImageView imageView) {
        List<Transformation<Bitmap>> all = new ArrayList<>();
        if (scaleMode == SCALE_CENTER_CROP) {
            all.add(new CenterCrop());
        } else if (scaleMode == SCALE_FIT_CENTER) {
            all.add(new FitCenter());
        }
        all.addAll(transformations);
        RequestOptions requestOptions = all.isEmpty() ? options : options.transform(new MultiTransformation<>(all));
        Glide.with(context).load(source).apply(requestOptions).into(imageView);
    }
}
