/*
 * Lets the online user change their password. The save button checks the three fields locally and
 * posts the old and new passwords as JSON to the server. On a reply whose code matches the online
 * account, it stores any returned lkey, saves the DES-encrypted new password into the account and
 * the locally saved account list, then returns to MineFragment. The back arrow and the system back
 * key also return to MineFragment through the parent MineBasePager. The DESUtil is built by
 * initData from initView, so it exists only after the view has been created.
 */
package com.zalnolix.sdk.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.net.DoNetWork;
import com.zalnolix.sdk.net.NetWokCallBack;
import com.zalnolix.sdk.utils.Constants;
import com.zalnolix.sdk.utils.DESUtil;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.SharedPreferencesUtils;
import com.zalnolix.sdk.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */

public class ResetPassWordFragment extends BaseFragment implements View.OnClickListener {
    private static ResetPassWordFragment instance;
    private View mView;
    private EditText mEditv_old_ps;
    private EditText mEditv_new_ps;
    private EditText mEditv_commit_new_ps;
    private Button mBt_save_new_ps;
    private ImageView goBack;
    private RelativeLayout mRe_title;
    private TextView mtitle;
    /**
     * Stays null if the DESUtil constructor throws; encrypt then throws a NullPointerException,
     * which the catch around it absorbs, so the stored password is left unchanged.
     */
    private DESUtil des ;

    public static ResetPassWordFragment getInstance() {
        synchronized (ResetPassWordFragment.class) {
            if (instance == null) {
                synchronized (BaseFragment.class) {
                    if (instance == null) {
                        instance = new ResetPassWordFragment();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public View initView() {
        mView = View.inflate(mActivity,ResourceUtils.getLayoutId(mActivity,"huanxi_sdk_reset_password_page"),null);
        mRe_title = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_titles"));
        mtitle = (TextView) mRe_title.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_title_name"));
        mtitle.setText("修改密码");
        goBack = (ImageView) mRe_title.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_goback"));
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);
        mEditv_old_ps = (EditText) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_pw_old_numble"));
        mEditv_new_ps = (EditText) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_pw_new_numble"));
        mEditv_commit_new_ps = (EditText) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_pw_sure_new_numble"));
        mBt_save_new_ps = (Button) mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_reset_ps_save"));
        mBt_save_new_ps.setOnClickListener(this);
        initData();
        return mView;
    }

    private void initData(){
        try {
            // Construction failures are only printed, so the page still opens without a working
            // cipher.
            des = new DESUtil("firegame");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        try {
            // Hides the soft keyboard for every click before handling it; any exception here, such
            // as a null mContext, is printed and the click is still processed.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (v.getId() == mBt_save_new_ps.getId()) {
            //判断新旧密码是否正确
            if (mEditv_old_ps.length() < 6 || mEditv_old_ps.length() > 12) {
                ToastHelper.show(mContext, "旧密码格式不正确，请输入6-12个字母、数字组合");
                return;
            }
            if (mEditv_new_ps.length() < 6 || mEditv_new_ps.length() > 12) {
                ToastHelper.show(mContext, "新密码格式不正确，请输入6-12个字母、数字组合");
                return;
            }

            // The confirmation must equal the new password exactly; it is checked after the length
            // checks, so a too-short new password reports the length error first.
            if (!mEditv_new_ps.getText().toString().equals(mEditv_commit_new_ps.getText().toString())) {
                ToastHelper.show(mContext, "两次密码输入不同");
                return;
            }


            JSONObject obj = new JSONObject();
            try {
                obj.put("act", 11);
                obj.put("password", mEditv_old_ps.getText().toString());
                obj.put("newPassword", mEditv_new_ps.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DoNetWork doNetWork = new DoNetWork();
            // The request body is the JSON text of obj, carrying act, password and newPassword;
            // the callback decides the result from the reply's fields, not from the HTTP call
            // alone.
            doNetWork.startWork(getActivity(), "http://sdk.playhub.example/account/ResetPsd.ashx", obj.toString(), new NetWokCallBack() {
                @Override
                public void onSuccess(Object object) {
                    JSONObject obj = (JSONObject) object;
                    String code = "";
                    String LKEY ="";
                    try {
                        // getString throws when a key is missing; if "code" is absent, the
                        // exception also skips reading LKEY, so both keep their initial values.
                        code = obj.getString("code");
                        LKEY = obj.getString("LKEY");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success is recognised only when the returned code equals the online
                    // account's code; any other reply shows the "network error, try later" toast
                    // and changes nothing.
                    if (code.equals(HuanXi_GameCenter.getOnLineAccount().code)) {
                        //存储lkey
                        if(!TextUtils.isEmpty(LKEY)){
                            Constants.lkey=LKEY;
                            SharedPreferencesUtils.setValueByKey(mContext, "lkey", LKEY);
                        }
                         //修改成功后保存用户信息
                        try {
                            // Reads the new password from the field at reply time, not at click
                            // time, so text edited while the request is pending is what gets
                            // encrypted and saved.
                            HuanXi_GameCenter.getOnLineAccount().password = des.encrypt(mEditv_new_ps.getText().toString());// 加密

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //更改账户类型
                        HuanXi_GameCenter.getOnLineAccount().accountState = 1;
                        // Serialises the updated account, merges it into the locally saved account
                        // list through saveUserInfoByJson, and writes the merged list back so the
                        // saved copy holds the new password.
                        JSONObject o = HuanXi_GameCenter.getOnLineAccount().getJSONObject();
                        String localityAccoutn = HuanXi_GameCenter.getLocalityAccount(mContext);
                        String accounts = HuanXi_GameCenter.saveUserInfoByJson(localityAccoutn, o.toString());
                        HuanXi_GameCenter.saveLocalityAccount(mContext, accounts);
                        // The toast says the change succeeded and asks the user to keep the
                        // password safe.
                        ToastHelper.show(mContext, "修改成功，请妥善保管");
                        ((MineBasePager) getParentFragment()).showPage(MineFragment.getInstance(), true, true);
                    } else {
                        ToastHelper.show(mContext, "网络异常，请稍后再试");
                    }
                }

                @Override
                public void onNetError(Object result) {

                }
            });
        } else if (v.getId() == goBack.getId()) {
            ((MineBasePager) getParentFragment()).showPage(MineFragment.getInstance(), true, true);
        }
    }

    @Override
    public boolean onBackPressed() {
        ((MineBasePager) getParentFragment()).showPage(MineFragment.getInstance(), true, true);
        // Returns true after navigating back to MineFragment, reporting that this page has handled
        // the back key.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference makes the next getInstance build a new fragment with empty
        // fields.
        instance = null;
    }
}
