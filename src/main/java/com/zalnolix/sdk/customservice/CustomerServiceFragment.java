/*
 * Builds a titled screen that loads the remote customer-service web page in a WebView with
 * JavaScript and DOM storage enabled, and hands chat and phone links to other apps. One instance
 * is shared through getInstance and cleared in onDestroy, so the first call after destruction
 * builds a fresh fragment.
 */
package com.zalnolix.sdk.customservice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.utils.ResourceUtils;

/**
 * 联系客服页面
 *
 */
public class CustomerServiceFragment extends BaseFragment {

	private static CustomerServiceFragment instance;
	private TextView mtitle;
	private RelativeLayout mRe_title;
	private WebView mWeb;

	/**
	 * Creates the shared instance lazily, checking again inside the class lock so that two threads
	 * racing here still get one object.
	 */
	public static CustomerServiceFragment getInstance() {
		if (instance == null) {
			synchronized (CustomerServiceFragment.class) {
				if (instance == null) {
					instance = new CustomerServiceFragment();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化 View
	 */
	@Override
	public View initView() {
		View mView = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "huanxi_sdk_customer_servive"),
				null);

		mRe_title = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_titles"));
		mtitle = (TextView) mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_title_name"));
		mtitle.setText("联系客服");

		mWeb=(WebView)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_customer_webview"));
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setDomStorageEnabled(true);
		mWeb.getSettings().setAllowFileAccessFromFileURLs(false);
		mWeb.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("weixin://") || url.startsWith("mqqwpa://")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				return false;
			}
		});
		mWeb.loadUrl("http://sdk.vendor.example/sdk/servicePage.aspx");
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared reference so getInstance never hands back a destroyed fragment.
		instance = null;
	}
}
