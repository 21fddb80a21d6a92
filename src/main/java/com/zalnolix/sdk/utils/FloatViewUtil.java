package com.zalnolix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Window parameters of the floating ball: placed from the top-left corner, never focused, in the
 * game's own window layer when it is shown from an Activity.
 */
public class FloatViewUtil {

    /**
     * From an Activity the ball joins the game's own window as TYPE_APPLICATION and needs no
     * overlay permission. Other contexts need an overlay type, and only TYPE_APPLICATION_OVERLAY
     * is allowed from Android O on.
     */
    public static WindowManager.LayoutParams getLayoutParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (context instanceof Activity) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keys and touches outside the ball still reach the
        // game.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
