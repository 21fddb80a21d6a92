/*
 * Shows the recharge history page in a WebView. initView shows a loading dialog, inflates the
 * layout, configures the WebView and posts a load of a server page keyed by the online account's
 * id; the dialog closes when the page finishes loading. The back arrow returns to MineFragment
 * through the parent MineBasePager. A static instance is reused until onDestroy clears it.
 */
package com.zalnolix.sdk.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.utils.HuanXi_LoadingDialog;
import com.zalnolix.sdk.utils.ResourceUtils;

/**
 * 订单详情
 */

public class OrderDetail extends BaseFragment implements View.OnClickListener {
    private WebView mWeb;
    private static OrderDetail instance;
    private ImageView goBack;
    private RelativeLayout mRe_title;
    private TextView mtitle;
    /**
     * Set in onDestroyView and never reset to false, so once the view has been destroyed, every
     * later onResume reloads the WebView.
     */
    private boolean isDestory = false;
    private HuanXi_LoadingDialog progressBar = null;

    /**
     * Checks for null before taking the lock and again inside it, so calls after the first return
     * without locking.
     */
    public static OrderDetail getInstance() {
        if (instance == null) {
            synchronized (OrderDetail.class) {
                if (instance == null) {
                    instance = new OrderDetail();
                }
            }
        }
        return instance;
    }

    @Override
    public View initView() {
        //显示加载框
        progressBar = new HuanXi_LoadingDialog(getActivity(),"");
        progressBar.show();

        View mView = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity,"huanxi_sdk_customer_servive"),null);
        mRe_title = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_titles"));
        mtitle = (TextView) mRe_title.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_title_name"));
        //设置标题
        mtitle.setText("充值记录");
        goBack = (ImageView) mRe_title.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_goback"));
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);
        mWeb = (WebView) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_customer_webview"));

        mWeb.getSettings().setJavaScriptEnabled(true);
        //启用DOM存储API
        mWeb.getSettings().setDomStorageEnabled(true);
        mWeb.getSettings().setAllowFileAccessFromFileURLs(true);  //允许通过file url加载的Javascript访问其他file url
        mWeb.getSettings().setAllowUniversalAccessFromFileURLs(true); //允许通过file url加载的Javascript访问任意源
        // Being cancelable lets the user dismiss the dialog before onPageFinished fires, for
        // example on a slow load.
        progressBar.setCancelable(true);
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成后关闭加载框
                progressBar.dismiss();
            }
        });
        // Posting defers the load to the view's message queue instead of starting it while
        // initView is still building the view.
        mWeb.post(new Runnable() {
            @Override
            public void run() {
                // The account id is concatenated into the query as is, and getOnLineAccount() has
                // to be non-null when this runnable runs.
                mWeb.loadUrl("http://sdk.playhub.example/Pay/GetList.aspx?uid=" + HuanXi_GameCenter.getOnLineAccount().id);
            }
        }); //加载充值记录页面
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDestory) {
            // Only reloads after an earlier onDestroyView; on the first resume, the load posted
            // from initView is the only request.
            mWeb.reload();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == goBack.getId()) {
            ((MineBasePager) getParentFragment()).showPage(MineFragment.getInstance(), true, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestory = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
