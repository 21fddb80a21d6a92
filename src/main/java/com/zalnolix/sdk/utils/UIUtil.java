package com.zalnolix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zalnolix.sdk.net.NetWokCallBack;

import java.io.InputStream;

public class UIUtil {

    /**
     * @return the asset as a drawable, or null when there is no such asset
     */
    public static Drawable getDrawableFromAssets(Context context, String name) {
        // A missing asset and an image that cannot be read both give null.
        try {
            InputStream in = context.getAssets().open(name);
            Drawable drawable = Drawable.createFromStream(in, name);
            in.close();
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the text with every occurrence of each key in the given colour
     */
    public static CharSequence matcherSearchText(int color, String text, String[] keys) {
        SpannableString spannable = new SpannableString(text);
        // A null keys array throws.
        for (String key : keys) {
            // An empty key is skipped because indexOf("") matches at every position and the search
            // would never move on.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            int start = text.indexOf(key);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after each match, so matches never overlap: "aa" in "aaa" is
                // coloured once.
                start = text.indexOf(key, start + key.length());
            }
        }
        return spannable;
    }

    /**
     * Saves what the activity's window shows as name.png under Constants.CONFIG_USER_TEMP_PATH,
     * toasts the message when there is one, and reports the file to the callback when there is one.
     */
    public static void screenCaptrue(Activity activity, String name, String toast, NetWokCallBack callBack) {
        try {
            View view = activity.getWindow().getDecorView();
            // A window that is not yet laid out has size 0. max(1, …) keeps createBitmap from
            // throwing and gives a 1×1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            String fileName = name + ".png";
            if (!ImageCacheUtil.saveBmpToSd(bitmap, fileName, Constants.CONFIG_USER_TEMP_PATH)) {
                // Thrown so that a failed write reaches onNetError like any other error.
                throw new IllegalStateException("cannot write " + Constants.CONFIG_USER_TEMP_PATH + fileName);
            }
            if (!TextUtils.isEmpty(toast)) {
                ToastHelper.show(activity, toast);
            }
            if (callBack != null) {
                // The reported path equals the written file only when CONFIG_USER_TEMP_PATH ends
                // with a separator, since saveBmpToSd joins with new File(folder, name).
                callBack.onSuccess(Constants.CONFIG_USER_TEMP_PATH + fileName);
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onNetError(e);
            }
        }
    }
}
