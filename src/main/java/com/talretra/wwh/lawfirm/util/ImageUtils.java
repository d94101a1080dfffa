/*
 * Captures a view's current drawing into a new ARGB_8888 bitmap.
 */
package com.talretra.wwh.lawfirm.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ImageUtils {

    /**
     * Draws the view as it is now into a new bitmap of its size. The caller saves the bitmap.
     */
    public static Bitmap viewSaveToImage(View view, String name) {
        // createBitmap throws if the view is not yet laid out, because its width or height is then
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
