/*
 * Records each newly constructed instance in the public static field instance; initView returns
 * null, so the fragment supplies no view.
 */
package com.zalnolix.sdk.fragment;

import android.app.Activity;
import android.view.View;

import com.zalnolix.sdk.base.BaseFragment;

/**
 * 个人中心页面
 *
 */
public class UserCenterFragment extends BaseFragment {

	public static UserCenterFragment instance;

	private BaseFragment mContent;

	public UserCenterFragment(Activity mActivity) {
		instance = this;
	}

	@Override
	public View initView() {
		return null;
	}
}
