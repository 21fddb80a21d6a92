/*
 * Lets the signed-in player set a custom login name once, and bind or unbind a phone number
 * through a two-step verification-code exchange. onClick acts on the clicked view: the name button
 * checks the name and posts it, and the phone button first requests a code, then submits the code
 * once the user has typed it into the phone field. A text watcher switches state to sending and
 * cancels the Again_timer countdown; if the countdown ends first, it switches state back to
 * requesting. Each successful change is written to the shared online account and merged into the
 * locally stored account data.
 */
package com.zalnolix.sdk.mine;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.net.DoNetWork;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.net.NetWokCallBack;
import com.zalnolix.sdk.utils.Constants;
import com.zalnolix.sdk.utils.DESUtil;
import com.zalnolix.sdk.utils.DayTimeUtil;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.SharedPreferencesUtils;
import com.zalnolix.sdk.utils.ToastHelper;
import com.zalnolix.sdk.utils.UIUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccountFragmnet extends BaseFragment implements View.OnClickListener{

    /**
     * Single shared fragment handed out by getInstance; onDestroy clears it so the next call
     * builds a new one.
     */
    private static SetAccountFragmnet instance = null;

    // 用来判断按钮当前需要进行获取验证码 还是发送验证码
    private String state = Constants.GETPHONE;

    /**
     * Static, so seconds left by an unfinished countdown carry over into a later Again_timer, even
     * one started by another instance; onPreExecute reloads it only when it is zero or below.
     */
    private static int time_count = 0;//定时器计数器
    /**
     * Starting value in seconds for a fresh countdown; the task then publishes 120 down to 0,
     * which is 121 ticks about one second apart.
     */
    private int Again_count = 120;//重复获取验证码的倒计时

    /**
     * isEnd is also read by the background loop, which stops as soon as it becomes true.
     */
    private boolean isRunning = false;//计时器状态
    private boolean isEnd = false;//标志计时器是否已停止
    private TextView mAccount;
    private EditText mET_accountName;
    private Button mBt_account;
    private Button mBt_phone;
    private EditText mET_phone;
    private boolean isBindPhone = false;//默认是配置参数 否则是取消配置
    /**
     * Makes sure only the first edit after a code request switches the button to send mode; it is
     * reset when the code is submitted.
     */
    private boolean isGetCode = false;

    /**
     * One network helper reused for every request made from this screen.
     */
    private DoNetWork Mywork = new DoNetWork();

    private EditText mEd_passWord;
    private ImageView mIm_line;
    private LinearLayout mLL_psaaword;
    private DESUtil des ;

    /**
     * Set by the one-argument constructor used by getInstance, then replaced in onCreate by the
     * activity the fragment is actually attached to.
     */
    private Activity mActivity;

    /**
     * Used when the framework recreates the fragment; mActivity then comes only from onCreate.
     */
    public SetAccountFragmnet() {
    }

    public SetAccountFragmnet(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Returns the cached fragment whenever one exists, so the activity argument is used only for
     * the first construction after onDestroy.
     */
    public static SetAccountFragmnet getInstance(Activity activity) {
        synchronized (SetAccountFragmnet.class) {
            if (instance == null) {
                synchronized (BaseFragment.class) {
                    if (instance == null) {
                        instance = new SetAccountFragmnet(activity);
                    }
                }
            }
        }
        return instance;
    }

    private Again_timer again_Timer;
    private String phoneNum;
    private TextView mtitle;
    private RelativeLayout mRe_title;
    private ImageView goBack;
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshes the activity reference here because initView inflates the layout and looks up
        // every resource id through mActivity.
        mActivity = getActivity();
    }

    /**
     * Builds the screen from layout and id names resolved at run time, makes this fragment the
     * click listener of the back, name and phone buttons, and fills the fields from the online
     * account.
     */
    @Override
    public View initView() {
        mView = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "huanxi_sdk_account_name_set"), null);
        mRe_title = (RelativeLayout)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_titles"));
        mtitle = (TextView)mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_title_name"));
        mtitle.setText("个性账号");
        goBack = (ImageView)mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_goback"));
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);

        mAccount = (TextView)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_account_numble"));
        mET_accountName = (EditText)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_account_set_numble"));
        mBt_account = (Button)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_goset_account"));
        mBt_account.setOnClickListener(this);

        mET_phone = (EditText)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_phone_set_numble"));
        mBt_phone = (Button)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_goset_phone"));
        mBt_phone.setOnClickListener(this);

        mLL_psaaword = (LinearLayout)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_phone_ps_layout"));
        mEd_passWord = (EditText)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_phone_ps_numble"));
        mIm_line = (ImageView)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_phone_ps_layout_line"));
        // The password row starts hidden; it is shown only when the user asks to unbind without
        // having entered a password.
        mIm_line.setVisibility(View.GONE);
        mLL_psaaword.setVisibility(View.GONE);

        setView();

        return mView;

    }
    /**
     * Renders the account label and locks whichever of name and phone are already set; it never
     * unlocks a field, so an empty value leaves the controls as they were.
     */
    private void setView(){
        // Login type 2 shows the login name, 3 shows the phone, and any other type shows the
        // account code.
        if(HuanXi_GameCenter.getOnLineAccount().sdkLoginType==2){
        mAccount.setText("账号:  "+HuanXi_GameCenter.getOnLineAccount().loginName);

        }else if(HuanXi_GameCenter.getOnLineAccount().sdkLoginType==3){
        mAccount.setText("账号:  "+HuanXi_GameCenter.getOnLineAccount().loginPhone);

        }else {
            mAccount.setText("账号:  "+HuanXi_GameCenter.getOnLineAccount().code);
        }
        // A non-empty name cannot be changed here: the field is disabled and the set button is
        // hidden.
        if(HuanXi_GameCenter.getOnLineAccount().loginName!=null&&!HuanXi_GameCenter.getOnLineAccount().loginName.equals("")){
            mET_accountName.setText(HuanXi_GameCenter.getOnLineAccount().loginName);
            mET_accountName.setEnabled(false);
            mBt_account.setVisibility(View.GONE);
        }
        // A bound phone puts the phone button into unbind mode, which the request and submit
        // branches read through isBindPhone.
        if(HuanXi_GameCenter.getOnLineAccount().loginPhone!=null&&!HuanXi_GameCenter.getOnLineAccount().loginPhone.equals("")){
            mET_phone.setText(HuanXi_GameCenter.getOnLineAccount().loginPhone);
            mET_phone.setEnabled(false);
            isBindPhone=true;
            mBt_phone.setText("解绑");
        }
    }
    @Override
    public void onClick(View v) {
        // A failure while hiding the keyboard is only printed, so the click is still handled.
        try {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(v.getId()==mBt_account.getId()){
            // Length is checked before content; the name must be 6 to 12 characters or no request
            // is sent.
            if(mET_accountName.length()<6||mET_accountName.length()>12){
                ToastHelper.show(mContext, "格式不对，请输入6~12位的字母或数字和字母组合");
                return;
            }

            Pattern noLetterPattern = Pattern.compile("[^a-zA-Z]+");
            Matcher noLetterMatcher = noLetterPattern.matcher(mET_accountName.getText().toString()); // 字母不能为纯数字
            // The first pattern matches a whole string that has no letters, so all-digit names are
            // refused, and the second refuses anything other than letters and digits: "123456" and
            // "abc_12" are rejected, "abc123" passes.
            if(noLetterMatcher.matches() || !mET_accountName.getText().toString().matches("[a-zA-Z0-9]+")){
                ToastHelper.show(mContext, "格式不对，请输入6~12位的字母或数字和字母组合");
                return;
            }

            JSONObject json = new JSONObject();
            try {
                json.put("loginName",mET_accountName.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Mywork.startWork(mActivity,"http://sdk.example/account/SetLoginName.ashx",json.toString(),new NetWokCallBack() {
                @Override
                public void onSuccess(Object object) {

                        // On success the name is copied into the online account and the controls
                        // are locked the same way setView locks an existing name.
                        HuanXi_GameCenter.getOnLineAccount().loginName= mET_accountName.getText().toString();
                        mET_accountName.setEnabled(false);
                        mBt_account.setVisibility(View.GONE);
                        // Merges the updated online account into the locally stored account data
                        // and writes the result back.
                        String accounts = HuanXi_GameCenter.saveUserInfoByJson(HuanXi_GameCenter.getLocalityAccount(mContext), HuanXi_GameCenter.getOnLineAccount().getJSONObject().toString());
                        HuanXi_GameCenter.saveLocalityAccount(mContext, accounts);
                        ToastHelper.show(mActivity,"成功设置用户名");
                }
                @Override
                public void onNetError(Object result) {

                }
            });
        }else if(v.getId()==mBt_phone.getId()){

            // Kept so the countdown can put the number back into the field if it ends before a
            // code is typed.
            phoneNum=mET_phone.getText().toString();

            if(Constants.GETPHONE.equals(state)){//点击的是获取验证码
                Pattern digitsPattern = Pattern.compile("[0-9]+");
                Matcher digitsMatcher = digitsPattern.matcher(mET_phone.getText().toString());
                // Requires digits only and then the shared phone-number check; either failure
                // stops before any request is sent.
                if(!digitsMatcher.matches()||!HuanXi_GameCenter.isPhoneNumberValid(mET_phone.getText().toString())){
                    ToastHelper.show(mContext, "手机号格式错误");
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("loginPhone",mET_phone.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String mUrl="";
                // Unbinding also needs the account password: an empty box reveals the password row
                // and returns, so the user clicks again after typing it.
                if(isBindPhone){
                        if("".equals(mEd_passWord.getText().toString())){
                            mLL_psaaword.setVisibility(View.VISIBLE);
                            mIm_line.setVisibility(View.VISIBLE);
                            ToastHelper.show(mContext, "请输入账户密码");
                            return;
                        }
                    mUrl = "http://sdk.example/account/unBindPhoneNumber.ashx";
                    Mlog.e("-->>","解绑手机号  获取验证码");

                    if (HuanXi_GameCenter.getOnLineAccount() == null) {
                        ToastHelper.show(mContext,"登录信息已失效,请重新登录");
                        return;
                    }
                    String ps = "";
                    try {
                        // The typed password is DES-encrypted and compared with the stored
                        // password; an exception here is only printed, and the comparison below
                        // still decides.
                        des = new DESUtil("firegame");
                        ps = des.encrypt(mEd_passWord.getText().toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // A mismatch stops here, so no unbind code is requested.
                    if(!ps.equals(HuanXi_GameCenter.getOnLineAccount().password)){
                        ToastHelper.show(mContext, "密码输入有误,如果忘记密码请先找回");
                        return;
                    }


                }else {
                    mUrl ="http://sdk.example/account/BindPhoneNumber.ashx";
                    Mlog.e("-->>","绑定手机号  获取验证码");
                }
                Mlog.e("---->",mUrl);
                Mywork.startWork(mActivity,mUrl,json.toString(),new NetWokCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        String time = String.valueOf(DayTimeUtil.nowTime());
                        // Each record is the account name, the phone and the current time, joined
                        // with commas.
                        String phoneRecord= HuanXi_GameCenter.getOnLineAccount().name+","+mET_phone.getText().toString()+","+time;
                        SharedPreferencesUtils.setValueByKey(mContext,"Personality_Verification_PhoneNum",mET_phone.getText().toString());
                        // Records build up under one key: the first is stored as it is, and later
                        // ones are appended after a comma unless the stored text already contains
                        // them, e.g. "u1,p1,t1" then "u1,p1,t2" gives "u1,p1,t1,u1,p1,t2".
                        if(SharedPreferencesUtils.getValueByKey(mContext,"Last_LoginName")==null){
                            SharedPreferencesUtils.setValueByKey(mContext,"Last_LoginName",phoneRecord);
                        }else  {
                            if(!SharedPreferencesUtils.getValueByKey(mContext,"Last_LoginName").contains(phoneRecord)) {
                                phoneRecord = SharedPreferencesUtils.getValueByKey(mContext,"Last_LoginName") + "," + phoneRecord;
                                SharedPreferencesUtils.setValueByKey(mContext,"Last_LoginName",phoneRecord);
                            }
                        }
                        // Runs on the thread pool, so the countdown does not wait behind other
                        // AsyncTasks on the default serial executor.
                        again_Timer = new Again_timer();
                        again_Timer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                        ToastHelper.show(mContext, "验证码已发送，请注意接收");
                        mET_phone.setEnabled(true);
                        // The field is reused for the code; it is cleared before the watcher is
                        // added, so clearing it does not count as the user starting to type.
                        mET_phone.setText("");
                        mET_phone.setHint("请输入验证码");
                        // The button stays unclickable until the user types a code or the
                        // countdown ends.
                        mBt_phone.setClickable(false);
                        mET_phone.addTextChangedListener(tw);
                        mLL_psaaword.setVisibility(View.GONE);
                        mIm_line.setVisibility(View.GONE);


                    }

                    @Override
                    public void onNetError(Object result) {



                    }
                });

            } else if(Constants.SENDING.equals(state)){//点击发送
                // Removing the watcher first keeps further edits from changing state while the
                // code is being submitted.
                isGetCode = false;
                if(tw!=null) {
                    mET_phone.removeTextChangedListener(tw);
                }
                // An empty code is refused; the watcher is already removed, so the user types the
                // code and clicks send again.
                if(mET_phone.length() == 0){
                    ToastHelper.show(mContext, "验证码不能为空");
                    return;
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("securityCode",mET_phone.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String mUrl="";
                if(isBindPhone){
                    mUrl = "http://sdk.example/account/unBindSecurityCodeCheck.ashx";
                    Mlog.e("-->>","解绑手机号  发送验证码");

                }else {
                    mUrl ="http://sdk.example/account/SendSecurityCode.ashx";
                    Mlog.e("-->>","绑定手机号  发送验证码");
                }
                Mlog.d("--->>",mUrl);

                Mywork.startWork(mActivity,mUrl,json.toString(),new NetWokCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        // isBindPhone still holds the mode from before this request, so true here
                        // means the phone was just unbound, and the label falls back to the
                        // account code.
                        if(isBindPhone){
                            HuanXi_GameCenter.getOnLineAccount().loginPhone="";
                            mBt_phone.setText("设置");
                            mET_phone.setText("");
                            mET_phone.setHint("请输入手机号");
                            mET_phone.setEnabled(true);
                            mAccount.setText("账号:  "+HuanXi_GameCenter.getOnLineAccount().code);
                            ToastHelper.show(mActivity,"成功解除手机号绑定,登录请使用账号:"+HuanXi_GameCenter.getOnLineAccount().code+"或者用户名登录");
                            saveNoticeInfo();
                        }else {
                            // After binding, the number is read from the response; if the key is
                            // absent, the field is shown empty and the online account keeps its
                            // old value.
                            JSONObject obj = ((JSONObject)object);
                            String loginPhone= "";
                            if (obj.has("loginPhone")) {
                                try {
                                    loginPhone = obj.getString("loginPhone");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                HuanXi_GameCenter.getOnLineAccount().loginPhone=loginPhone;
                            }

                            mBt_phone.setText("解绑");
                            mET_phone.setText(loginPhone);
                            mET_phone.setEnabled(false);
                            ToastHelper.show(mActivity,"成功绑定手机号");
                        }
                        // Flipping the flag sends the next request the other way: bind after
                        // unbind, and unbind after bind.
                        isBindPhone=(!isBindPhone);
                        mBt_phone.setClickable(true);
                        state = Constants.GETPHONE;
                        // The same merge and save as after setting a name, so local data matches
                        // the new phone state.
                        String accounts = HuanXi_GameCenter.saveUserInfoByJson(HuanXi_GameCenter.getLocalityAccount(mContext), HuanXi_GameCenter.getOnLineAccount().getJSONObject().toString());
                        HuanXi_GameCenter.saveLocalityAccount(mContext, accounts);
                    }
                    @Override
                    public void onNetError(Object result) {

                    }
                });

            }
        }else if(v.getId()==goBack.getId()){
            ((MineBasePager)getParentFragment()).showPage(MineFragment.getInstance(),true,true);
            // Refreshes the account page so it shows any name or phone changed here.
            MineFragment.getInstance().setView();
        }
    }

    /**
     * Called only on the unbind success path, after the screen already shows the account code.
     */
    protected void saveNoticeInfo() {
        UIUtil.screenCaptrue(mActivity, "UnbindPhone", "",null);
    }

    /**
     * 开始输入验证码时停止倒计时，并把按钮切换为发送状态
     */
    private TextWatcher tw = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Runs on the first change after a code is requested: the countdown is cancelled and
            // the button becomes a send button.
            if(isGetCode == false){
                // A cancelled AsyncTask does not run onPostExecute, so the field keeps the typed
                // code instead of being reset to the phone number.
                again_Timer.cancel(true);
                again_Timer = null;
                time_count = 0;

                mBt_phone.setClickable(true);
                mBt_phone.setText("发送");
                state = Constants.SENDING;

                isGetCode = true;
            }

        }

    };

    /**
     * Counts down once per second on a background thread and shows the seconds left on the phone
     * button; if it finishes without being cancelled, it restores the phone number and the request
     * state.
     */
    public class Again_timer extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Starts from the full 120 seconds unless a positive count is left in the shared
            // counter.
            if (time_count <= 0) {
                time_count = Again_count;
            }

            isRunning = true;
            isEnd = false;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Publishes the current value and then decrements it, so from 120 the button shows
            // 120s down to 0s, and the loop ends when the counter reaches -1.
            while (isEnd != true && time_count >= 0) {
                publishProgress(time_count--);
                try {
                    // An interrupt, such as the one cancel(true) delivers during the sleep, ends
                    // the loop at once.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                    return "";
                }
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            mBt_phone.setText(values[0] + "s");
        }

        @Override
        protected void onPostExecute(String result) {
            // Reached only when the count ran out; the watcher is removed first so that putting
            // the phone number back does not trigger it.
            super.onPostExecute(result);

            mBt_phone.setText("重新获取");
            mET_phone.removeTextChangedListener(tw);
            mET_phone.setText(phoneNum);
            mET_phone.setEnabled(false);
            mBt_phone.setClickable(true);
            state = Constants.GETPHONE;

            isEnd = true;
            isRunning = false;
        }
    }
    /**
     * Clears the flow flags and re-renders from the online account before the screen is left with
     * the back key.
     */
    private void reSetInit() {
        isEnd = false;
        isGetCode = false;
        isRunning = false;
        setView();
    }
    /**
     * Returns true after switching to the account page itself.
     */
    @Override
    public boolean onBackPressed() {
        reSetInit();
        ((MineBasePager)getParentFragment()).showPage(MineFragment.getInstance(),true,true);
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
        Mlog.e("-->>","Accountfragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Mlog.e("-->>","Accountfragment onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the cached fragment makes getInstance build a new one next time.
        instance = null;
    }
}
