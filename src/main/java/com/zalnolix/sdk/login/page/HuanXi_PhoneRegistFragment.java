/*
 * Drives a phone-number sign-up screen inside the login activity. The user either enters a phone
 * number, requests an SMS code and submits both, or skips to a one-tap device-based sign-up.
 * onClick dispatches on the tapped view. A successful code request starts Again_timer, which locks
 * the code button and rewrites its label every second through the static time_count. Both sign-up
 * paths post a JSON body through DoNetWork with AccountParser; on a usable reply they store the
 * login key and cookie, encrypt the returned password, merge the account into the locally saved
 * account list and open the success page.
 */
package com.zalnolix.sdk.login.page;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_LoginBaseActivity;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.net.CustomerHttpClient;
import com.zalnolix.sdk.net.DoNetWork;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.net.NetWokCallBack;
import com.zalnolix.sdk.net.ResponseResultVO;
import com.zalnolix.sdk.parser.AccountParser;
import com.zalnolix.sdk.utils.Constants;
import com.zalnolix.sdk.utils.DESUtil;
import com.zalnolix.sdk.utils.DayTimeUtil;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.SharedPreferencesUtils;
import com.zalnolix.sdk.utils.SimResolve;
import com.zalnolix.sdk.utils.ToastHelper;
import com.zalnolix.sdk.vo.AccountVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HuanXi_PhoneRegistFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEt_PhoneNum;
    private EditText mEt_CheckCode;
    private Button mBt_Send;
    private TextView mtitle;
    private View mView;
    /**
     * One DoNetWork is reused for the code request and both sign-up requests.
     */
    private DoNetWork MyNetWork = new DoNetWork();

    private TextView mTv_getCheckCode;
    /**
     * Length of the resend wait in seconds. It seeds time_count only when the previous countdown
     * has run out.
     */
    private int Again_count = 120;
    /**
     * Static, so the remaining seconds are shared by every instance of this fragment. Volatile
     * because the background loop decrements it while the UI thread reads it for the wait toast.
     */
    private static volatile int time_count = 0;
    /**
     * Set from the timer's start until onPostExecute. While it is set, a tap on the code button
     * only shows the wait message.
     */
    private boolean isRunning = false;
    /**
     * Loop flag for Again_timer. It is cleared when a countdown starts and set once the countdown
     * finishes.
     */
    private boolean isEnd = false;
    public String state = "";
    private RelativeLayout mRe_title;
    private ImageView mIm_GoBack;
    private TextView mTv_QuickRegist;

    private String TAG = "HuanXi_PhoneRegistFragment";

    /**
     * Lazily builds one shared fragment. The null test is repeated inside the nested locks so two
     * threads that both saw null cannot each create an instance.
     */
    public static HuanXi_PhoneRegistFragment getInstance() {
        synchronized (HuanXi_LoginFragment.class) {
            if (instance == null) {
                synchronized (BaseFragment.class) {
                    if (instance == null) {
                        instance = new HuanXi_PhoneRegistFragment();
                    }
                }
            }
        }
        return instance;
    }

    private static HuanXi_PhoneRegistFragment instance;

    @Override
    public View initView() {
        // Views are looked up by resource name through ResourceUtils. The title and back button
        // are searched inside the title bar; the rest are searched in the whole page.
        mView = View.inflate(getActivity(), ResourceUtils.getLayoutId(mActivity, "huanxi_sdk_phone_regist_page"), null);
        mRe_title = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_titles"));
        mtitle = (TextView) mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_title_name"));
        mtitle.setText("手机号注册");
        mIm_GoBack = (ImageView) mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_goback"));
        mIm_GoBack.setVisibility(View.VISIBLE);
        mEt_PhoneNum = (EditText) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_phoneregist_account"));
        mEt_CheckCode = (EditText) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_phoneregist_checkcode"));
        mTv_getCheckCode = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_phone_regidt_getcode"));
        mBt_Send = (Button) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_phoneregist_sendcode"));
        mTv_QuickRegist = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_phoneregist_fast_regist"));
        // All four listeners are this fragment, so onClick must compare view ids to tell the taps
        // apart.
        mTv_getCheckCode.setOnClickListener(this);
        mBt_Send.setOnClickListener(this);
        mTv_QuickRegist.setOnClickListener(this);
        mIm_GoBack.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Passes the new hidden flag to the host activity, which must be a
        // HuanXi_LoginBaseActivity or the cast throws.
        super.onHiddenChanged(hidden);
        ((HuanXi_LoginBaseActivity) getActivity()).setIsFinish(hidden);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before handling any tap. A failure here is only printed and does
        // not stop the click handling.
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 关闭软键盘
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (v.getId() == mTv_getCheckCode.getId()) {
            //请求发送验证码的接口
            if (isRunning) {
                // Reads time_count live, so the toast shows the seconds actually left, e.g. 37.
                ToastHelper.show(mActivity, "请" + time_count + "秒后再次获取");
            } else {
                // The number must be all digits and must also pass isPhoneNumberValid before any
                // request goes out. An empty field fails, because the pattern needs at least one
                // digit.
                Pattern p = Pattern.compile("[0-9]+");
                Matcher m = p.matcher(mEt_PhoneNum.getText().toString());
                if (m.matches() && HuanXi_GameCenter.isPhoneNumberValid(mEt_PhoneNum.getText().toString())) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("phoneNum", mEt_PhoneNum.getText().toString());
                        // The body carries only the phone number. The countdown starts in
                        // onSuccess, so no countdown runs unless the request succeeds.
                        MyNetWork.startWork(mActivity, "http://sdk.game-portal.example/account/GetSecurityCode.ashx", String.valueOf(object), new NetWokCallBack() {
                            @Override
                            public void onNetError(Object result) {

                            }

                            @Override
                            public void onSuccess(Object object) {
                                ToastHelper.show(getActivity(), "已向" + mEt_PhoneNum.getText().toString() + "发送验证码,请注意查收");
                                // Runs on the thread-pool executor, so the countdown is not queued
                                // behind other AsyncTasks on the serial executor.
                                Again_timer timer = new Again_timer();
                                timer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                                mTv_getCheckCode.setClickable(false);
                                // Records which number the code went to and when, under the
                                // Verification_PhoneNum and Verification_Time keys.
                                SharedPreferencesUtils.setValueByKey(mContext, "Verification_PhoneNum", mEt_PhoneNum.getText().toString());
                                SharedPreferencesUtils.setValueByKey(mContext, "Verification_Time", DayTimeUtil.nowTime());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastHelper.show(mContext, "手机号格式错误");
                }
            }
        } else if (v.getId() == mBt_Send.getId()) {
            // Only the code field is checked here. The phone number submitted is whatever the
            // field holds now.
            if (mEt_CheckCode.length() == 0) {
                ToastHelper.show(mContext, "验证码不能为空");
            } else {
                //请求手机号注册接口
                JSONObject object = new JSONObject();
                // Device and location details come from SimResolve statics. This body also sends
                // SimResolve.simsNum as imsi, which the quick sign-up body leaves out.
                try {
                    object.put("act", "1");
                    object.put("imei", SimResolve.imei);
                    object.put("imsi", SimResolve.simsNum);
                    object.put("imsin", SimResolve.imsi);
                    object.put("mac", SimResolve.macAddress);
                    object.put("uuid", SimResolve.uuid);
                    object.put("sign", SimResolve.sign);
                    // Removes every ampersand from the model name, e.g. "A&B" becomes "AB".
                    object.put("phoneModel", Build.MODEL.replaceAll("\\&", ""));
                    object.put("address", SimResolve.address);
                    object.put("provinceName", SimResolve.provinceName);
                    object.put("cityName", SimResolve.cityname);
                    object.put("regionName", SimResolve.regionName);
                    object.put("phoneNum", mEt_PhoneNum.getText().toString());
                    object.put("validateCode", mEt_CheckCode.getText().toString());
                    object.put("type", "2");
                    object.put("appCode", SimResolve.appcode);
                    object.put("appId", SimResolve.appid);
                    MyNetWork.startWork(mActivity, "http://sdk.game-portal.example/account/PhoneRegister.ashx", String.valueOf(object), new AccountParser(), new NetWokCallBack() {
                        @Override
                        public void onSuccess(Object result) {
                            // AccountParser makes the reply a ResponseResultVO whose obj is an
                            // AccountVo. A null vo leaves the page unchanged.
                            ResponseResultVO resultVo = (ResponseResultVO) result;
                            AccountVo vo = (AccountVo) resultVo.obj;
                            if (vo != null) {
                                // Proceeds only when the account has a code and the HTTP client
                                // holds a session id; otherwise the reply is dropped without a
                                // message.
                                if (!TextUtils.isEmpty(vo.code) && !TextUtils.isEmpty(CustomerHttpClient.sessionId)) {
                                    // The login key is kept both in Constants and in shared
                                    // preferences, and only when the reply carried one.
                                    if (!TextUtils.isEmpty(resultVo.LKEY)) {
                                        Constants.lkey = resultVo.LKEY;
                                        SharedPreferencesUtils.setValueByKey(mContext, "lkey", resultVo.LKEY);
                                    }
                                    CustomerHttpClient.SetCookieValue();
                                    try {
                                        DESUtil des = new DESUtil("firegame");

                                        // If encryption throws, the exception is printed and the
                                        // password is stored unchanged.
                                        vo.password = des.encrypt(vo.password);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    vo.state = true;
                                    // Reads the stored account list, merges this account's JSON
                                    // into it and writes the result back, so the account joins the
                                    // locally remembered logins.
                                    String accounts = HuanXi_GameCenter.saveUserInfoByJson(HuanXi_GameCenter.getLocalityAccount(mContext), vo.getJSONObject().toString());
                                    HuanXi_GameCenter.saveLocalityAccount(mContext, accounts);
                                    // Navigation comes last, after storage, and tags the success
                                    // page as a phone sign-up.
                                    skip2RegistSuccessPage(vo, HuanXi_RegistSuccessFragment.PHONE_REGIST);
                                }

                            }
                        }

                        @Override
                        public void onNetError(Object result) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (v.getId() == mTv_QuickRegist.getId()) {
            quickRegist();
        } else if (v.getId() == mIm_GoBack.getId()) {
            ((HuanXi_LoginBaseActivity) getActivity()).selectCurrentFragment(HuanXi_LoginFragment.getInstance(), true, true);
        }
    }

    /**
     * 快速注册流程
     */
    private void quickRegist() {
        //请求快速注册接口
        JSONObject obj = new JSONObject();
        // Same device fields as phone sign-up, minus phone number, code, type and imsi, sent to
        // the one-key endpoint.
        try {
            obj.put("act", "1");
            obj.put("imei", SimResolve.imei);
            obj.put("imsin", SimResolve.imsi);
            obj.put("mac", SimResolve.macAddress);
            obj.put("uuid", SimResolve.uuid);
            obj.put("sign", SimResolve.sign);
            obj.put("phoneModel", Build.MODEL.replaceAll("\\&", ""));
            obj.put("address", SimResolve.address);
            obj.put("provinceName", SimResolve.provinceName);
            obj.put("cityName", SimResolve.cityname);
            obj.put("regionName", SimResolve.regionName);
            obj.put("appCode", SimResolve.appcode);
            obj.put("appId", SimResolve.appid);
            MyNetWork.startWork(mActivity, "http://sdk.game-portal.example/account/OneKeyReg.ashx", String.valueOf(obj), new AccountParser(), new NetWokCallBack() {
                @Override
                public void onSuccess(Object result) {
                    ResponseResultVO resultVo = (ResponseResultVO) result;
                    AccountVo vo = (AccountVo) resultVo.obj;
                    if (vo != null) {
                        // Same acceptance rule, storage and password handling as the phone path;
                        // only the success page type differs.
                        if (!TextUtils.isEmpty(vo.code) && !TextUtils.isEmpty(CustomerHttpClient.sessionId)) {
                            if (!TextUtils.isEmpty(resultVo.LKEY)) {
                                Constants.lkey = resultVo.LKEY;
                                SharedPreferencesUtils.setValueByKey(mContext, "lkey", resultVo.LKEY);
                            }
                            CustomerHttpClient.SetCookieValue();
                            try {
                                DESUtil des = new DESUtil("firegame");

                                vo.password = des.encrypt(vo.password);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            vo.state = true;
                            String accounts = HuanXi_GameCenter.saveUserInfoByJson(HuanXi_GameCenter.getLocalityAccount(mContext), vo.getJSONObject().toString());
                            HuanXi_GameCenter.saveLocalityAccount(mContext, accounts);
                            skip2RegistSuccessPage(vo, HuanXi_RegistSuccessFragment.QUICK_REGIST);
                        }

                    }
                }

                @Override
                public void onNetError(Object result) {

                }
            });
        } catch (Exception e) {
            // Errors while building the request are logged under TAG as well as printed.
            Mlog.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 跳转至注册成功界面
     *
     * @param vo   账户信息对象
     * @param type 注册类型
     */
    private void skip2RegistSuccessPage(final AccountVo vo, String type) {
        ((HuanXi_LoginBaseActivity) getActivity()).selectCurrentFragment(new HuanXi_RegistSuccessFragment(type, vo), true, false);
    }

    /**
     * onPreExecute arms the flags on the UI thread. doInBackground ticks once a second,
     * onProgressUpdate shows each value, and onPostExecute restores the button.
     */
    public class Again_timer extends AsyncTask<Integer, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An unfinished countdown keeps its remaining seconds. Only a count at zero or below
            // restarts from Again_count.
            if (time_count <= 0) {
                time_count = Again_count;
            }
            isRunning = true;
            isEnd = false;
        }

        @Override
        protected String doInBackground(Integer... params) {
            while (!isEnd) {
                if (time_count >= 0) {
                    // Publishes the current value, then decrements it. Starting from 120, the
                    // label shows 120, 119 and so on down to 0; the next pass sees -1 and ends the
                    // task, about 121 seconds in all.
                    publishProgress(time_count--);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupted sleep ends the loop early, leaving time_count at whatever
                        // value it had reached.
                        return "";
                    }
                } else {
                    return "";
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Shows the seconds with an "s" suffix, e.g. "45s".
            mTv_getCheckCode.setText(values[0] + "s");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Restores the button's text and clickability. Clearing isRunning afterwards lets the
            // next tap send a new request.
            mTv_getCheckCode.setText("重新获取");
            mTv_getCheckCode.setClickable(true);
            // Marks the wait as finished with Constants.GETNOTICE.
            state = Constants.GETNOTICE;
            isEnd = true;
            isRunning = false;
        }
    }
}
