/*
 * Wraps Glide image loading into an ImageView behind one shared instance. Each method loads
 * through the application context, shows the placeholder resource until the image arrives and
 * turns off Glide's default animation. The imageLoaderRound overloads differ in source type (URL,
 * drawable, bitmap, resource id) and apply a center crop followed by rounded corners, while
 * imageLoaderCircle crops to a circle.
 */
package com.tencent.manager.filemanager.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.manager.filemanager.applications.MyApplication;

/**
 * Glide图片加载工具类
 */
public class GlideUtils {

    /**
     * The JVM initializes this holder on the first getInstance call, so INSTANCE is created lazily
     * and only once.
     */
    private static class LazyHolder {
        private static final GlideUtils INSTANCE = new GlideUtils();
    }

    public static GlideUtils getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void imageLoader(ImageView imageview, String url,
                            int width, int placeid) {

        // Plain load with no transformation, so the image keeps the ImageView's own scaling.
        Glide.with(MyApplication.getInstance())
                .load(url)
                .placeholder(placeid)
                .dontAnimate()
                .into(imageview);
    }

    public void imageLoaderRound(ImageView imageview, Drawable drawable,
                                 int placeid, int roundint) {
        // Transforms run in order: CenterCrop first fills the target size, then RoundedCorners
        // rounds the cropped result with radius roundint; reversed, the crop would cut the rounded
        // corners away.
        Glide.with(MyApplication.getInstance())
                .load(drawable)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(roundint)))
                .placeholder(placeid)
                .dontAnimate()
                .into(imageview);
    }

    public void imageLoaderRound(ImageView imageview, Bitmap bitmap,
                                 int placeid, int roundint) {
        Glide.with(MyApplication.getInstance())
                .load(bitmap)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(roundint)))
                .placeholder(placeid)
                .dontAnimate()
                .into(imageview);
    }

    public void imageLoaderRound(ImageView imageview, String url,
                                 int width, int placeid, int roundint) {

        Glide.with(MyApplication.getInstance())
                .load(url)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(roundint)))
                .placeholder(placeid)
                .dontAnimate()
                .into(imageview);
    }

    /**
     * Argument order differs from the four-int overload below: here placeid comes before roundint,
     * there roundint comes before placeid.
     */
    public void imageLoaderRound(ImageView imageview, int resourceId,
                                 int width, int placeid, int roundint) {
        Glide.with(MyApplication.getInstance())
                .load(resourceId)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(roundint)))
                .placeholder(placeid)
                .dontAnimate()
                .into(imageview);
    }

    /**
     * Same resource-id load as above but takes roundint then placeid; the order of the dontAnimate
     * and placeholder calls does not change the request.
     */
    public void imageLoaderRound(ImageView imageview, int resourceId,
                                 int roundint, int placeid) {
        Glide.with(MyApplication.getInstance())
                .load(resourceId)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(roundint)))
                .dontAnimate()
                .placeholder(placeid)
                .into(imageview);
    }

    /**
     * 圆型图片转化
     */
    public void imageLoaderCircle(ImageView imageview, String url,
                                  int width, int placeid) {

        Glide.with(MyApplication.getInstance())
                .load(url)
                .apply(new RequestOptions().transforms(new CircleCrop()))
                .placeholder(placeid)
                .dontAnimate()
                .into(imageview);
    }

}
