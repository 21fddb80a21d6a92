/*
 * Shows a long-duration toast whose view is a linear layout holding one text view. The layout
 * lives in static fields and initView builds it on first use. show() then sets the text, wraps
 * that same layout in a new Toast and displays it.
 */
package com.zalnolix.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {

	private static LinearLayout mLin_Toast;

	private static TextView mTv_Toast;

	/**
	 * The text gets a margin of dip2px(5) on every side and shows at most two lines. It sits over
	 * a drawable that ResourceUtils looks up by name.
	 */
	private static void initView(Context context) {
		mLin_Toast = new LinearLayout(context);
		mTv_Toast = new TextView(context);
		mLin_Toast.setBackgroundResource(ResourceUtils.getDrawableId(context, "huanxi_sdk_sdk_bg"));
		LinearLayout.LayoutParams mTv_Toast_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTv_Toast_Params.topMargin = DensityUtil.dip2px(context, 5F);
		mTv_Toast_Params.bottomMargin = DensityUtil.dip2px(context, 5F);
		mTv_Toast_Params.leftMargin = DensityUtil.dip2px(context, 5F);
		mTv_Toast_Params.rightMargin = DensityUtil.dip2px(context, 5F);
		// dip2px already yields pixels, so the size is applied in COMPLEX_UNIT_PX to keep it from
		// being scaled a second time.
		mTv_Toast.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(context, 15F));
		mTv_Toast.setTextColor(Color.parseColor("#96552a"));
		mTv_Toast.setMaxLines(2);
		mLin_Toast.addView(mTv_Toast, mTv_Toast_Params);
	}

	@SuppressWarnings("deprecation")
	public static void show(Context context, String message) {
		// The view is built once with the application context and reused; later calls only
		// replace the text.
		if (mLin_Toast == null) {
			initView(context.getApplicationContext());
		}
		mTv_Toast.setText(message);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(mLin_Toast);
		toast.show();
	}

	
}
