/*
 * Thin helpers over Glide's load chain. One loads a URL straight into an ImageView. The other
 * loads a Bitmap and shows it as a circular drawable. Glide ties each request to the lifecycle it
 * finds from the given context.
 */
package com.talretra.wwh.lawfirm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class GlideUtils {

    public static void loadPic(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the picture centre-cropped and shows it as a circle.
     */
    public static void loadCirclePic(final Context context, String url, final ImageView imageView) {
        // asBitmap is needed because setResource must receive a Bitmap to wrap. centerCrop first
        // crops it to the view's shape.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // setCircular sets the corner radius to half the smaller side, so even a
                // non-square bitmap is drawn as a centred circle.
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
