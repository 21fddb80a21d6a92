/*
 * Builds the login page and runs its login request. The account field's dropdown lists the stored
 * accounts by their display name, picking one fills in its decrypted stored password, and removing
 * one rewrites the store without it. Login posts the name and the DES-encrypted password together
 * with device and location fields. On a reply with an account code and a session, it saves the
 * lkey, turns on the session cookie and stores the account first in the list, then opens real-name
 * verification or ends the login through onLoginWork.
 */
package com.zalnolix.sdk.login.page;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_LoginBaseActivity;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.login.HuanXi_AccountEditText;
import com.zalnolix.sdk.login.HuanXi_PasswordEditText;
import com.zalnolix.sdk.net.CustomerHttpClient;
import com.zalnolix.sdk.net.DoNetWork;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.net.NetWokCallBack;
import com.zalnolix.sdk.net.ResponseResultVO;
import com.zalnolix.sdk.parser.AccountParser;
import com.zalnolix.sdk.utils.Constants;
import com.zalnolix.sdk.utils.DESUtil;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.SharedPreferencesUtils;
import com.zalnolix.sdk.utils.SimResolve;
import com.zalnolix.sdk.utils.ToastHelper;
import com.zalnolix.sdk.vo.AccountVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login page: the stored accounts in the account field, the password, and the ways to
 * registration and to a forgotten password.
 */
public class HuanXi_LoginFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HuanXi_LoginFragment";
    private static final String DES_KEY = "firegame";

    /**
     * One shared fragment is handed out by getInstance; initView builds fresh views on it each
     * time it runs.
     */
    private static HuanXi_LoginFragment instance;

    private HuanXi_AccountEditText mEt_Account;
    private HuanXi_PasswordEditText mEt_Password;
    private Button mBt_Login;
    private TextView mTv_Regist;
    private TextView mTv_Forget;
    private DoNetWork MyNetWork = new DoNetWork();

    public static HuanXi_LoginFragment getInstance() {
        synchronized (HuanXi_LoginFragment.class) {
            if (instance == null) {
                instance = new HuanXi_LoginFragment();
            }
        }
        return instance;
    }

    @Override
    public View initView() {
        View mView = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "huanxi_sdk_login_page"), null);
        mEt_Account = (HuanXi_AccountEditText) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_login_account"));
        mEt_Password = (HuanXi_PasswordEditText) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_login_password"));
        // false makes the password start masked.
        mEt_Password.init(mActivity, "请输入密码", false);
        // Names keep the stored order, newest first, as saveUserInfoByJson writes them.
        List<String> names = new ArrayList<String>();
        for (AccountVo vo : storedAccounts()) {
            names.add(accountName(vo));
        }
        mEt_Account.init(mActivity, names);
        mEt_Account.setSelectedListener(new HuanXi_AccountEditText.OnSelectedListener() {
            @Override
            public void onSelected(String account) {
                fillPassword(account);
            }
        });
        mEt_Account.setOnRemoveListener(new HuanXi_AccountEditText.OnRemoveListener() {
            @Override
            public void remove(String account) {
                // Re-reads the store and keeps every account whose display name differs, so all
                // stored accounts showing this name are removed.
                JSONArray kept = new JSONArray();
                for (AccountVo vo : storedAccounts()) {
                    if (!account.equals(accountName(vo))) {
                        kept.put(vo.getJSONObject());
                    }
                }
                HuanXi_GameCenter.saveLocalityAccount(mContext, kept.toString());
            }
        });
        // The first name belongs to the most recently saved account, so its password is filled in
        // when the page opens.
        if (!names.isEmpty()) {
            fillPassword(names.get(0));
        }
        mBt_Login = (Button) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_login_button"));
        mTv_Regist = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_login_regist"));
        mTv_Forget = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_login_forget"));
        mBt_Login.setOnClickListener(this);
        mTv_Regist.setOnClickListener(this);
        mTv_Forget.setOnClickListener(this);
        return mView;
    }

    /**
     * The name an account is shown and logged in with: its personal name, its phone or its code,
     * by the way it logs in.
     */
    private static String accountName(AccountVo vo) {
        // Type 2 shows loginName, type 3 shows loginPhone, and any other type shows the code. An
        // account of type 3 with loginPhone "13800000000" is listed and matched as that number.
        if (vo.sdkLoginType == 2) {
            return vo.loginName;
        } else if (vo.sdkLoginType == 3) {
            return vo.loginPhone;
        }
        return vo.code;
    }

    private List<AccountVo> storedAccounts() {
        List<AccountVo> accounts = new ArrayList<AccountVo>();
        try {
            String stored = HuanXi_GameCenter.getLocalityAccount(mContext);
            // An empty store gives an empty list. A bad entry stops the loop, and the accounts
            // read before it are still returned.
            JSONArray array = TextUtils.isEmpty(stored) ? new JSONArray() : new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                AccountVo vo = new AccountVo();
                vo.parseJson(array.getJSONObject(i));
                accounts.add(vo);
            }
        } catch (JSONException e) {
            Mlog.e(TAG, e.toString());
        }
        return accounts;
    }

    private void fillPassword(String account) {
        // Uses the first stored account whose display name matches. Any decryption failure clears
        // the field, and no match leaves the field unchanged.
        for (AccountVo vo : storedAccounts()) {
            if (account.equals(accountName(vo))) {
                try {
                    mEt_Password.setText(new DESUtil(DES_KEY).decrypt(vo.password));
                } catch (Exception e) {
                    mEt_Password.setText("");
                }
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cast expects this page to be hosted by HuanXi_LoginBaseActivity.
        HuanXi_LoginBaseActivity activity = (HuanXi_LoginBaseActivity) getActivity();
        if (v.getId() == mBt_Login.getId()) {
            // The account is trimmed but the password is not, so spaces in a password are sent as
            // typed.
            String account = mEt_Account.getText().trim();
            String password = mEt_Password.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastHelper.show(mContext, "账号和密码不能为空");
                return;
            }
            login(account, password);
        } else if (v.getId() == mTv_Regist.getId()) {
            activity.selectCurrentFragment(HuanXi_PhoneRegistFragment.getInstance(), true, true);
        } else if (v.getId() == mTv_Forget.getId()) {
            activity.selectCurrentFragment(HuanXi_FindPasswordByPhoneOrEmail.getInstance(), true, true);
        }
    }

    /**
     * password is final because the reply callback stores it.
     */
    private void login(String account, final String password) {
        JSONObject obj = new JSONObject();
        try {
            // Encrypted with the same key as the stored copies, which gives hex text.
            obj.put("password", new DESUtil(DES_KEY).encrypt(password));
            obj.put("imei", SimResolve.imei);
            obj.put("mac", SimResolve.macAddress);
            // Build.MODEL with every "&" removed.
            obj.put("phoneModel", Build.MODEL.replaceAll("\\&", ""));
            obj.put("address", SimResolve.address);
            obj.put("provinceName", SimResolve.provinceName);
            obj.put("cityName", SimResolve.cityname);
            obj.put("regionName", SimResolve.regionName);
            obj.put("loginName", account);
            obj.put("appCode", HuanXi_GameCenter.getInstance().getAppCode());
            obj.put("appId", HuanXi_GameCenter.getInstance().getAppid());
        } catch (Exception e) {
            Mlog.e(TAG, e.toString());
            return;
        }
        MyNetWork.startWork(mActivity, "http://sdk.example/account/Login.ashx", obj.toString(), new AccountParser(), new NetWokCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The cast expects a ResponseResultVO whose obj is an AccountVo.
                ResponseResultVO resultVo = (ResponseResultVO) result;
                AccountVo vo = (AccountVo) resultVo.obj;
                // Both the account code and the session id taken from a response cookie are
                // needed; without either, the reply is dropped with no message.
                if (TextUtils.isEmpty(vo.code) || TextUtils.isEmpty(CustomerHttpClient.sessionId)) {
                    return;
                }
                if (!TextUtils.isEmpty(resultVo.LKEY)) {
                    Constants.lkey = resultVo.LKEY;
                    // The lkey is kept in memory and in preferences.
                    SharedPreferencesUtils.setValueByKey(mContext, "lkey", resultVo.LKEY);
                }
                // Runs once a session is confirmed, so every later request carries it as a cookie.
                CustomerHttpClient.SetCookieValue();
                try {
                    // The account built from the reply gets the typed password, encrypted, so
                    // fillPassword can restore it next time.
                    vo.password = new DESUtil(DES_KEY).encrypt(password);
                } catch (Exception e) {
                    Mlog.e(TAG, e.toString());
                }
                vo.state = true;
                // Saved before the real-name check, so the account appears in the list even when
                // verification is still pending.
                String accounts = HuanXi_GameCenter.saveUserInfoByJson(HuanXi_GameCenter.getLocalityAccount(mContext), vo.getJSONObject().toString());
                HuanXi_GameCenter.saveLocalityAccount(mContext, accounts);
                // When the platform requires real names and the account has no id card, the
                // verification page opens; this path does not call onLoginWork, so the game gets
                // no login callback from it.
                if (HuanXi_GameCenter.getmAuthInfo().realNameAuth && TextUtils.isEmpty(vo.idCard)) {
                    ((HuanXi_LoginBaseActivity) getActivity()).selectCurrentFragment(new HuanXi_RealNameVerifyFragment(vo), true, false);
                    return;
                }
                // Called before finish, while mActivity is still valid for starting the service.
                HuanXi_GameCenter.onLoginWork(mActivity, vo);
                mActivity.finish();
            }

            @Override
            public void onNetError(Object result) {
            }
        });
    }
}
