/*
 * Shows a loading animation as a DialogFragment and tracks its visibility in its own flag. show
 * sets the flag and restarts the frame animation if the view already exists, and onDismiss clears
 * the flag. The layout, its image and the animation are resolved by resource name when the
 * fragment creates its view.
 */
package com.zalnolix.sdk.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnolix.sdk.utils.ResourceUtils;

@SuppressWarnings("unused")
public class ProgressDialog extends DialogFragment {
    private Context mcontext;
    private boolean isShowing = false;
    private ImageView loadingImageView;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; in that case the
     * context stays null.
     */
    public ProgressDialog() {
    }

    ProgressDialog(Context context, int theme) {
        this.mcontext = context;
    }

    ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this.mcontext = context;
    }

    public ProgressDialog(Context context) {
        this(context, ResourceUtils.getStyleId(context, "Dialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "huanxi_sdk_loading_center_view"), null);
        loadingImageView = (ImageView) v.findViewById(ResourceUtils.getId(getActivity(), "loading_img"));
        ((AnimationDrawable) loadingImageView.getDrawable()).start();
        return v;
    }

    public void show(FragmentManager manager, String tag) {
        if (loadingImageView != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
            animationDrawable.start();

        }
        // The flag is set before super.show, so isShowing reports true as soon as the show is
        // requested.
        isShowing = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowing = false;
        super.onDismiss(dialog);
    }

    public boolean isShowing() {
        return isShowing;
    }
}
