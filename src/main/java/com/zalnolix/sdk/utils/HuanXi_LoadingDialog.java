/*
 * Builds a dialog from resources found by name in the host package and shows a loading image with
 * an optional message. The image's animation is started each time the dialog is shown.
 */
package com.zalnolix.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The SDK's loading dialog: the loading animation and a message under it.
 */
public class HuanXi_LoadingDialog extends Dialog {

    private ImageView mLoading;

    public HuanXi_LoadingDialog(Context context, String msg) {
        // The style, layout and both view ids are looked up at runtime. The host app must contain
        // resources named Dialog, huanxi_sdk_loading_center_view, loading_img and loading_text, or
        // these lookups and the casts below fail.
        super(context, ResourceUtils.getStyleId(context, "Dialog"));
        View view = View.inflate(context, ResourceUtils.getLayoutId(context, "huanxi_sdk_loading_center_view"), null);
        mLoading = (ImageView) view.findViewById(ResourceUtils.getId(context, "loading_img"));
        TextView text = (TextView) view.findViewById(ResourceUtils.getId(context, "loading_text"));
        text.setText(msg);
        // A null or empty message hides the text view, leaving only the image.
        text.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        // Only an AnimationDrawable is started; any other drawable is shown as a still image.
        Drawable drawable = mLoading.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
