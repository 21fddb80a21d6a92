/*
 * Lets a user who has forgotten their password change it, using the account typed into the
 * phone-or-email field. The retrieval link sends that account to a lookup endpoint and shows the
 * server's message. The modify button checks three lengths, then posts a login with the old
 * password DES-encrypted plus device details. When that login returns an account code and a
 * session id exists, it stores the lkey, sets the cookie, and 800 ms later on the main thread
 * calls modifyPassword. modifyPassword posts the old and new passwords, then returns to the login
 * fragment.
 */
package com.zalnolix.sdk.login.page;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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
import com.zalnolix.sdk.login.HuanXi_PasswordEditText;
import com.zalnolix.sdk.net.CustomerHttpClient;
import com.zalnolix.sdk.net.CustomerHttpParams;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HuanXi_FindPasswordByPhoneOrEmail extends BaseFragment implements View.OnClickListener{
    private View mView;
    private RelativeLayout mRe_title;
    private TextView mtitle;
    private ImageView mIm_GoBack;
    private EditText mEt_PhoneNumble;
    private EditText mEt_Old_Password;
    private TextView mTv_GetOldPS;
    private HuanXi_PasswordEditText mEt_NewPassword;
    private Button mBt_ModifyPassword; /**是否显示明码**/
    private ImageView Im_MixPassword;
    private DoNetWork MyNetWork=new DoNetWork();
    private DESUtil des;
    private String TAG="HuanXi_FindPasswordByPhoneOrEmail";
    /**
     * Holds the fragment most recently built by getInstance.
     */
    private static HuanXi_FindPasswordByPhoneOrEmail instance;
    /**
     * Each call builds a new fragment under both class locks, stores it in instance and returns
     * it, so callers never reuse an earlier one.
     */
    public static HuanXi_FindPasswordByPhoneOrEmail getInstance(){
        synchronized (HuanXi_FindPasswordByPhoneOrEmail.class) {
            HuanXi_FindPasswordByPhoneOrEmail fragment;
            synchronized (BaseFragment.class){
                fragment=instance=new HuanXi_FindPasswordByPhoneOrEmail();
            }
            return fragment;
        }
    }
    @Override
    public View initView() {
        // The layout and every view id are looked up by resource name through ResourceUtils, not
        // through generated R constants.
        mView = View.inflate(getActivity(),
                ResourceUtils.getLayoutId(mActivity, "huanxi_sdk_modify_password_page"), null);



        mRe_title=(RelativeLayout)mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_titles"));
        //Title
        mtitle=(TextView)mRe_title.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_title_name"));
        mtitle.setText("忘记密码");
        mIm_GoBack=(ImageView)mRe_title.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_goback"));
        mIm_GoBack.setVisibility(View.VISIBLE);



        mEt_PhoneNumble =(EditText)mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_ps_Phonenumble"));
        mEt_Old_Password=(EditText)mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_ps_old"));
        mTv_GetOldPS=(TextView)mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_phone_regidt_getcode"));
        mEt_NewPassword=(HuanXi_PasswordEditText)mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_ps_new"));
        // The same init call is repeated after a successful change, in place of clearing the text
        // directly.
        mEt_NewPassword.init(mActivity,"请输入新密码",false);
        mBt_ModifyPassword=(Button)mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_ps_modify"));
        mIm_GoBack.setOnClickListener(this);
        mTv_GetOldPS.setOnClickListener(this);
        mBt_ModifyPassword.setOnClickListener(this);
        // Runs after all listeners are attached, so des is built only once the views exist.
        initData();
        return mView;
    }
    private void initData() {
        try {
            // If the DESUtil constructor throws, the exception is only printed and des stays null.
            des=new DESUtil("firegame");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden flag straight to the host activity's setIsFinish, so the activity
        // follows whether this page is showing.
        Mlog.d(TAG,"显示状态"+hidden);
        ((HuanXi_LoginBaseActivity)this.getActivity()).setIsFinish(hidden);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any branch runs, and swallows any failure so the click is
        // still handled.
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(v.getId()==mTv_GetOldPS.getId()){
            //忘记密码
            final JSONObject params=new JSONObject();
            try {
                // Only an exactly empty field is rejected, so a field holding just spaces is still
                // sent.
                if ("".equals(mEt_PhoneNumble.getText().toString())){
                    ToastHelper.show(mActivity,"手机号或邮箱为空");
                    return;
                }
                // The field's text goes under the "email" key whether it holds a phone number or
                // an email.
                params.put("email",mEt_PhoneNumble.getText().toString());
                MyNetWork.startWork(mActivity, "http://sdk.example/account/FindMsgByEmail.ashx",params.toString(), new NetWokCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        JSONObject obj=(JSONObject)object;
                        try {
                            ToastHelper.show(mContext,obj.getString("msg"));
                            // After the server's message is shown, the link is hidden so another
                            // request cannot be sent from this view.
                            mTv_GetOldPS.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetError(Object result) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(v.getId()==mIm_GoBack.getId()){
            ((HuanXi_LoginBaseActivity)getActivity()).selectCurrentFragment(HuanXi_LoginFragment.getInstance(),true,true);
        }else if(v.getId()==mBt_ModifyPassword.getId()){
            // EditText.length() counts characters, so "abc12" (5) is rejected and 6 to 12
            // characters pass.
            if(mEt_Old_Password.length()<6||mEt_Old_Password.length()>12){
                ToastHelper.show(mContext,"旧密码格式不正确，请输入6-12个字母、数字组合");
                return;
            }
            if(mEt_NewPassword.getText().toString().length()<6||mEt_NewPassword.getText().toString().length()>12){
                ToastHelper.show(mContext,"新密码格式不正确，请输入6-12个字母、数字组合");
                return;
            }
            // The account must also be 6 to 12 characters, so an entry of 13 characters such as a
            // longer email stops here.
            if(mEt_PhoneNumble.getText().toString().length()<6||mEt_PhoneNumble.getText().toString().length()>12){
                ToastHelper.show(mContext,"账号格式不正确，请输入6-12个字母、数字组合");
                return;
            }
            // Passes an empty validate code, so startLogin leaves out loginValidateCode.
            startLogin(mEt_PhoneNumble.getText().toString(),mEt_Old_Password.getText().toString(),"");

        }

    }


    private void modifyPassword() {
        JSONObject obj=new JSONObject();
        try {
            // Puts the account into the static header map of CustomerHttpParams before the reset
            // request is built.
            CustomerHttpParams.headerMap.put("usercode",mEt_PhoneNumble.getText().toString());
            // Fixed action value 11 goes with the reset request; unlike the login, both passwords
            // are sent as typed, not DES-encrypted.
            obj.put("act", 11);
            obj.put("password", mEt_Old_Password.getText().toString());
            obj.put("newPassword", mEt_NewPassword.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoNetWork MyNetWork=new DoNetWork();
        MyNetWork.startWork(getActivity(),"http://sdk.example/account/ResetPsd.ashx",obj.toString(),new NetWokCallBack() {
            @Override
            public void onSuccess(Object object) {
                // On success the account and old-password fields are cleared before switching back
                // to the login fragment.
                mEt_PhoneNumble.setText("");
                mEt_Old_Password.setText("");
                mEt_NewPassword.init(mActivity,"请输入新密码",false);
                ((HuanXi_LoginBaseActivity)getActivity()).selectCurrentFragment(HuanXi_LoginFragment.getInstance(),true,true);
                ToastHelper.show(mContext,"修改成功，请妥善保管");
            }
            @Override
            public void onNetError(Object result) {

            }
        });
    }
    private void startLogin(String account, String password, String validateCode) {
        JSONObject obj=new JSONObject();
        try {
            DESUtil des=new DESUtil("firegame");
            // Reads the old-password field itself rather than the password parameter and encrypts
            // it with the same DESUtil key used elsewhere in this class.
            obj.put("password", des.encrypt(mEt_Old_Password.getText().toString()));
            obj.put("imei", SimResolve.imei);
            obj.put("mac", SimResolve.macAddress);
            // Strips every "&" from the device model string before it is sent.
            obj.put("phoneModel", Build.MODEL.replaceAll(
                    "\\&", ""));
            obj.put("address", SimResolve.address);
            obj.put("provinceName", SimResolve.provinceName);
            obj.put("cityName", SimResolve.cityname);
            obj.put("regionName", SimResolve.regionName);
            obj.put("loginName",mEt_PhoneNumble.getText());
            obj.put("appCode", HuanXi_GameCenter.getInstance().getAppCode());
            obj.put("appId", HuanXi_GameCenter.getInstance().getAppid());
            // TextUtils.isEmpty is true for both null and "", so the key is only added for a real
            // code.
            if(!TextUtils.isEmpty(validateCode)){
               obj.put("loginValidateCode",validateCode);
            }
            // log without the password
            JSONObject logObj=new JSONObject(obj.toString());
            logObj.remove("password");
            Mlog.i("---登录- json--->>",logObj.toString());
            // AccountParser turns the response into a ResponseResultVO whose obj is read as an
            // AccountVo below.
            MyNetWork. startWork(mActivity,"http://sdk.example/account/Login.ashx",obj.toString(),new AccountParser(),new NetWokCallBack() {
                @Override
                public void onNetError(Object result) {

                }

                @Override
                public void onSuccess(Object result) {
                    ResponseResultVO resultVo = (ResponseResultVO)result;
                    AccountVo vo =(AccountVo)resultVo.obj;
                    // A null account ends the flow silently: no message, no reset request.
                    if(vo==null){
                        return;
                    }
                    // Both the returned code and the shared CustomerHttpClient.sessionId must be
                    // non-empty; if either is empty nothing further happens and the password is
                    // not changed.
                    if(!TextUtils.isEmpty(vo.code)&&!TextUtils.isEmpty(CustomerHttpClient.sessionId)){
                        if(!TextUtils.isEmpty(resultVo.LKEY)){
                            Constants.lkey=resultVo.LKEY;
                            // The lkey is kept both in Constants and in shared preferences under
                            // "lkey".
                            SharedPreferencesUtils.setValueByKey(mContext, "lkey", resultVo.LKEY);
                        }
                        // The cookie is set before the delayed reset request is posted.
                        CustomerHttpClient.SetCookieValue();
                        try {
                            DESUtil des=new DESUtil("firegame");
                            // Replaces the returned password with its encrypted form; if
                            // encryption fails the error is logged and the value is left as it
                            // was.
                            vo.password=des.encrypt(vo.password);
                        } catch (Exception e) {
                            Mlog.e(TAG, e.toString());
                            e.printStackTrace();
                        }
                        // A main-looper Handler makes modifyPassword, which reads the EditText
                        // views, run on the UI thread, 800 ms after the login reply.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                modifyPassword();
                            }
                        }, 800);
                    }
                }
            });


        } catch (Exception e) {
            // Any failure while building or sending the login request is only logged as a warning,
            // and the user sees no message.
            Mlog.w(TAG,e.toString());
        }
    }
}
