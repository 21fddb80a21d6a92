/*
 * Shows the gift list as a remote web page in a WebView, with the app id and online account id in
 * the query string. The page calls back into Java through a JavaScript object registered as
 * "ColinJava". Its GiftDetail method looks up the gift at the given position in the host
 * HuanXi_FloatActivity's list and asks the parent GoodieBagBasePager to open a GoodieBagDetail for
 * it. One instance is shared through getInstance and cleared in onDestroy.
 */
package com.zalnolix.sdk.goodiebag;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_FloatActivity;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.vo.GiftPackage;

/**
 * 我的礼包
 *
 */
public class GoodieBagFragment extends BaseFragment {

	private TextView mtitle;
	private RelativeLayout mRe_title;
	private WebView mWeb;

	private static GoodieBagFragment instance;

	public static GoodieBagFragment getInstance() {
		if (instance == null) {
			synchronized (GoodieBagFragment.class) {
				if (instance == null) {
					instance = new GoodieBagFragment();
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
		mtitle.setText("礼包");

		mWeb=(WebView)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_customer_webview"));
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.getSettings().setDomStorageEnabled(true);
		mWeb.getSettings().setAllowFileAccessFromFileURLs(false);
		mWeb.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		// JavascriptInterface methods run off the UI thread, so the lookup and page switch are
		// posted to it. The position must be a valid index into the activity's list, and mActivity
		// must be a HuanXi_FloatActivity, or the posted task throws.
		mWeb.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void GiftDetail(final int position) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GiftPackage gift = ((HuanXi_FloatActivity) mActivity).getGiftPackages().get(position);
						((GoodieBagBasePager) getParentFragment()).showPage(new GoodieBagDetail(gift, position), true, false);
					}
				});
			}
		}, "ColinJava");
		String newUrl="http://sdk.vendor.example/sdk/GiftPage.aspx?appid="
				+ HuanXi_GameCenter.getInstance().getAppid()
				+"&username="
				+ HuanXi_GameCenter.getOnLineAccount().id;
		Mlog.e("请求地址", "请求地址：" +newUrl);
		mWeb.loadUrl(newUrl);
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
		// Drops the shared instance so that getInstance makes a fresh one.
		instance = null;
	}
}
