/*
 * A Dialog whose content layout is looked up by name at runtime, with a theme that is also
 * resolved by name. A caller that passes a DissMissCallBack has its sure or cancel method run on
 * the matching button click, and the dialog then closes itself.
 */
package com.zalnolix.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.utils.ResourceUtils;

@SuppressWarnings("unused")
public class NoticeDialog extends Dialog implements View.OnClickListener {
	private Context mcontext;
	private boolean isShowing = false;
	private Button sure;
	private Button cancel;
	private TextView title;
	private String mTitle = "";
	private DissMissCallBack mCallBack;

	/**
	 * Package-private; the public constructors route here once ResourceUtils has resolved the
	 * theme id.
	 */
	NoticeDialog(Context context, int theme) {

		super(context, theme);
		this.mcontext = context;

	}

	NoticeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mcontext = context;
	}

	public NoticeDialog(Context context) {
		this(context, ResourceUtils.getStyleId(context, "huanxi_sdk_NoticeDialog"));
	}

	public NoticeDialog(Context context, DissMissCallBack backCallBack,
			String title) {
		// Uses the style named "Dialog" rather than the one the single-argument constructor picks,
		// and keeps the title in mTitle.
		this(context, ResourceUtils.getStyleId(context, "Dialog"));
		this.mCallBack = backCallBack;
		this.mTitle = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置布局坐标
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		dialogWindow.setAttributes(p);
		super.onCreate(savedInstanceState);
		Mlog.e("SkyFire", "ProgressDialog is oncreate");
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout id is resolved by name through ResourceUtils with the constructor's context,
		// and the view is inflated with no parent.
		setContentView(inflater.inflate(ResourceUtils.getLayoutId(mcontext, "huanxi_sdk_loading_center_view"), null));
	}

	public void show() {
		super.show();

	}


	public boolean isShowing() {

		return super.isShowing();
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view id. With no callback set, a click neither notifies anyone
		// nor dismisses the dialog.
		if (v.getId() == sure.getId()) {
			if (mCallBack != null) {
				mCallBack.sure();
				dismiss();
			}
		} else if (v.getId() == cancel.getId()) {
			if (mCallBack != null) {
				mCallBack.cancel();
				dismiss();
			}
		}
	}

	public interface DissMissCallBack {

		// 确定时回调
		public void sure();

		// 取消时回调
		public void cancel();
	}
}
