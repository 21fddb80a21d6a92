/*
 * Shows a titled WebView page of messages for the signed-in user, built from the same layout as
 * the customer-service screen. The page URL carries the game's app id and the online account id
 * from HuanXi_GameCenter, so getOnLineAccount must return an account before initView runs. A
 * single instance is shared through getInstance and dropped in onDestroy.
 */
package com.zalnolix.sdk.download;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.utils.ResourceUtils;

/**
 * 消息页面
 *
 */
public class DownLoadFragment extends BaseFragment {

	private static DownLoadFragment instance;
	private TextView mtitle;
	private RelativeLayout mRe_title;
	private ImageView mIv_set_account;
	private EditText mEditv_set_account;
	private Button mBt_set_account_save;
	private View mView;
	private WebView mWeb;

	/**
	 * Takes this class's lock on every call, then the BaseFragment class lock, and creates the
	 * shared instance only if none exists yet.
	 */
	public static DownLoadFragment getInstance() {
		synchronized (DownLoadFragment.class) {
			if (instance == null) {
				synchronized (BaseFragment.class) {
					if (instance == null) {
						instance = new DownLoadFragment();
					}
				}
			}
		}
		return instance;
	}

	@Override
	public View initView() {
		View mView = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "huanxi_sdk_customer_servive"),
				null);
		mRe_title = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_titles"));
		mtitle = (TextView) mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_title_name"));
		mtitle.setText("消息");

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

		// Values are appended to the query string as they are: appid comes from the game center
		// and username from the online account's id.
		String newUrl="http://sdk.vendor.example/sdk/MsgPage.aspx?appid="
				+ HuanXi_GameCenter.getInstance().getAppid()
				+"&username="
				+ HuanXi_GameCenter.getOnLineAccount().id;
		Mlog.e("请求地址", "请求地址：" +newUrl);
		mWeb.loadUrl(newUrl);
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared instance so that the next getInstance builds a new fragment.
		instance = null;
	}
}
