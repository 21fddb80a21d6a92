/*
 * Returns the host app's icon as a Bitmap. A BitmapDrawable's own bitmap is returned directly; any
 * other drawable is drawn at its intrinsic size onto a new ARGB bitmap.
 */
package com.zalnolix.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class PackageInfoUtils {

    /**
     * @return the app's icon as a bitmap
     */
    public static Bitmap getBitmap(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // A drawable with no intrinsic size reports -1. max(1, ...) keeps createBitmap from
        // failing and yields a 1x1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }
}
