/*
 * Builds the account centre page. It inflates a layout looked up by resource name, fills the
 * account and status labels from the online account held by HuanXi_GameCenter, and routes a tap on
 * each row to a sub-page. Navigation goes through getParentFragment cast to MineBasePager, so this
 * fragment has to be hosted as that pager's child. One instance is kept in a static field and
 * cleared in onDestroy, so the next getInstance call builds a fresh one.
 */
package com.zalnolix.sdk.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.login.page.HuanXi_RealNameVerifyFragment;
import com.zalnolix.sdk.utils.ResourceUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private static MineFragment instance;
    private View mView;
    private RelativeLayout mRe_title;
    private TextView mtitle;
    private LinearLayout ll_change_account;
    private LinearLayout ll_change_email;
    private LinearLayout ll_change_ps;
    private LinearLayout ll_order_detail;
    private LinearLayout ll_name_verify;
    private TextView tv_account;
    private TextView tv_email;
    private TextView tv_accountName;
    /**
     * Returns the shared instance, creating it on the first call or after onDestroy has cleared
     * it; creation happens while holding the class lock, so concurrent callers receive the same
     * object.
     */
    public static MineFragment getInstance() {
        synchronized (MineFragment.class) {
            if (instance == null) {
                synchronized (BaseFragment.class) {
                    if (instance == null) {
                        instance = new MineFragment();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView() {
        // Layout and view ids are resolved by name at runtime through ResourceUtils, so every name
        // used below has to exist in the app's resources or the lookups fail.
        mView = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity,"huanxi_sdk_mine_center"),null);
        mRe_title = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_titles"));
        mtitle = (TextView) mRe_title.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_title_name"));
        // The title text means "Me".
        mtitle.setText("我");
        ll_change_account = (LinearLayout) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_account_name"));
        ll_change_account.setOnClickListener(this);
        ll_change_email = (LinearLayout) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_email"));
        ll_change_email.setOnClickListener(this);
        ll_change_ps = (LinearLayout) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_changepassword"));
        ll_change_ps.setOnClickListener(this);
        ll_order_detail = (LinearLayout) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_order_detail"));
        ll_order_detail.setOnClickListener(this);
        ll_name_verify=(LinearLayout)mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_name_verify"));
        ll_name_verify.setOnClickListener(this);
        // setView runs only after mView is inflated, because it finds its labels inside mView.
        setView();
        return mView;
    }
    /**
     * Reads getOnLineAccount() many times and dereferences it each time, so an online account has
     * to be set before this page is built.
     */
    public void setView() {
        //设置账号
        tv_account = (TextView) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_account_numble"));
        // The identifier shown depends on sdkLoginType: 2 shows loginName, 3 shows loginPhone, and
        // any other value shows code; for example, type 3 with a phone number set displays that
        // phone number.
        if (HuanXi_GameCenter.getOnLineAccount().sdkLoginType == 2) {
            tv_account.setText(HuanXi_GameCenter.getOnLineAccount().loginName);
        } else if (HuanXi_GameCenter.getOnLineAccount().sdkLoginType == 3) {
            tv_account.setText(HuanXi_GameCenter.getOnLineAccount().loginPhone);
        } else {
            tv_account.setText(HuanXi_GameCenter.getOnLineAccount().code);
        }
        //设置账号名是否完善
        tv_accountName = (TextView) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_account_name_isfinifh"));
        tv_email = (TextView) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_email_iffinish"));
        //判断是否完善用户名
        if (HuanXi_GameCenter.getOnLineAccount().loginName != null && !HuanXi_GameCenter.getOnLineAccount().loginName.equals("") || HuanXi_GameCenter.getOnLineAccount().loginPhone != null && !HuanXi_GameCenter.getOnLineAccount().loginPhone.equals("")) {
            tv_accountName.setText("已完善");
        } else {
            tv_accountName.setText("未完善");
        }
        //判断是否完善邮箱
        if (HuanXi_GameCenter.getOnLineAccount().type == 1) {
            tv_email.setText("已完善");
        } else {
            tv_email.setText("未完善");
        }
    }
    @Override
    public void onClick(View v) {
        // Matches the clicked view's id against each row's id in turn; a click whose id matches no
        // row does nothing.
        if (v.getId() == ll_change_account.getId()) {
            changePage(SetAccountFragmnet.getInstance(getActivity()));
        } else if (v.getId() == ll_change_email.getId()) {
            changePage(SetEmailFragment.getInstance());
        } else if (v.getId() == ll_change_ps.getId()) {
            changePage(ResetPassWordFragment.getInstance());
        } else if (v.getId() == ll_order_detail.getId()) {
            changePage(OrderDetail.getInstance());
        }else if(v.getId()==ll_name_verify.getId()){
            changePage(HuanXi_RealNameVerifyFragment.getInstance(getActivity()));
        }
    }

    /**
     * Moves forward into a sub-page with isNeedAnime true and isGoAhead false, whereas the
     * sub-pages come back here with both true; the cast throws ClassCastException if the parent is
     * not a MineBasePager.
     */
    private void changePage(BaseFragment bf) {
        ((MineBasePager) getParentFragment()).showPage(bf, true, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference makes the next getInstance create a new fragment instead
        // of returning a destroyed one.
        instance = null;
    }
}
