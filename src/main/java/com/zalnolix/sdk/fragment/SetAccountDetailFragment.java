/*
 * Declares widget fields for an account-settings page, but the constructor ignores the activity it
 * is given and initView returns null, so the fragment supplies no view of its own.
 */
package com.zalnolix.sdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.base.BaseFragment;

/**
 * 设置账户页面
 *
 */
public class SetAccountDetailFragment extends BaseFragment {

	private TextView mtitle;
	private RelativeLayout mRe_title;
	private ImageView mIv_set_account;
	private EditText mEditv_set_account;
	private Button mBt_set_account_save;
	private View mView;

	public SetAccountDetailFragment(Activity mActivity) {
	}

	@Override
	public View initView() {
		return null;
	}
}
