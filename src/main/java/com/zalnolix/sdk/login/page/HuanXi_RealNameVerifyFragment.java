/*
 * Shows a real-name verification page with name and ID-card fields, checks the input locally, and
 * posts it to the account server. On a success code it writes the submitted identity into the
 * shared static account and local account storage. The constructor picks the mode: personal-centre
 * mode takes the online account and returns to the personal centre, while login-flow mode takes a
 * passed account and finishes the activity after login work. The back button, and the dialog it
 * can open, decide between going back, logging in on remaining trial time, or logging out. One
 * reusable request helper blocks overlapping submissions.
 */
package com.zalnolix.sdk.login.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_LoginBaseActivity;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.mine.MineBasePager;
import com.zalnolix.sdk.mine.MineFragment;
import com.zalnolix.sdk.net.CallBackResult;
import com.zalnolix.sdk.net.HttpUtil;
import com.zalnolix.sdk.net.IUrlRequestCallBack;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.utils.HuanXi_IDCardVerfifyUtil;
import com.zalnolix.sdk.utils.MyDialog;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.ToastHelper;
import com.zalnolix.sdk.vo.AccountVo;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanXi_RealNameVerifyFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Cached page returned by getInstance; onDestroy clears it so the next call builds a fresh
	 * page.
	 */
	private static HuanXi_RealNameVerifyFragment instance;
	private String TAG="HuanXi_RealNameVerifyFragment";

	private ImageView mIm_GoBack;//返回按钮

	private View mView;

	private EditText nameET,idcardET;

	private RelativeLayout mRe_title;

	private Button verifyBtn;

	private TextView mOnlieTimeTV;

	/**
	 * Static, so every instance and the inner request callback share one account; each constructor
	 * overwrites it, and the success handler changes it in place.
	 */
	protected static AccountVo mAccountVo;

	private boolean isMineInto = false;// 是否由个人中心进入

	private TextView mtitle;

	/**
	 * Reused for every submit, so its isRunning flag blocks a second request until the first ends
	 * or fails.
	 */
	private VerifyRequest verifyWork = new VerifyRequest();

	// The framework re-creates the page this way when the personal centre is rebuilt.
	public HuanXi_RealNameVerifyFragment() {
		this((Activity) null);
	}

	/**
	 * Used by getInstance and the no-argument constructor; the passed activity is not stored here,
	 * and the page is put in personal-centre mode.
	 */
	public HuanXi_RealNameVerifyFragment(Activity mActivity) {

		isMineInto = true;

		mAccountVo = HuanXi_GameCenter.getOnLineAccount();
	}

	/**
	 * Login-flow mode: isMineInto stays false, so the success and cancel paths log in or log out
	 * and never return to the personal centre.
	 */
	public HuanXi_RealNameVerifyFragment(AccountVo accountVo){
		mAccountVo = accountVo;
	}


	/**
	 * Builds the page lazily under two class-level locks; later calls return the same object and
	 * ignore their argument until onDestroy clears it.
	 */
	public static HuanXi_RealNameVerifyFragment getInstance(Activity mActivity) {
		synchronized (HuanXi_RealNameVerifyFragment.class) {
			if (instance == null) {
				synchronized (BaseFragment.class) {
					if (instance == null) {
						instance = new HuanXi_RealNameVerifyFragment(mActivity);
					}
				}
			}
		}
		return instance;
	}



	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		//隐藏键盘
		try {
			// The keyboard is hidden twice: first through mContext inside a try whose exceptions
			// are only printed, then through getContext with a null check on the manager.
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 隐藏虚拟键盘
		InputMethodManager manager = ((InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (manager != null) manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// If the stored ID card fails validation while real-name auth is required, the dialog
		// decides what happens; otherwise only personal-centre mode goes back, and in login-flow
		// mode the back button does nothing.
		if (v.getId() == mIm_GoBack.getId()) {
			if (!HuanXi_IDCardVerfifyUtil.validate_effective(mAccountVo.idCard) && HuanXi_GameCenter.getmAuthInfo().realNameAuth) {
				showNoNameVerifyDialog();
			} else if (isMineInto) {
				((MineBasePager) getParentFragment()).showPage(MineFragment.getInstance(), true, true);
				MineFragment.getInstance().setView();
			}

		} else if(v.getId() == verifyBtn.getId()){
			realNameVerifyBtnOnClick();
		}
	}

	public void showNoNameVerifyDialog() {
		// The confirm button has an empty handler and leaves the user on this page; only the
		// cancel button acts.
		MyDialog.Instance(mActivity).showDialog(mActivity,"实名认证",  ResourceUtils.getString(mContext, "huanxi_sdk_string_verfity_noverfiy_notice"),
				"继续认证", "暂不认证", new MyDialog.DialogCallBack() {
					@Override
					public void sure() {

					}
					@Override
					public void cancel() {
						int expTime= mAccountVo.experienceTime;
						if (isMineInto) {
							((MineBasePager) getParentFragment()).showPage(MineFragment.getInstance(), true, true);
							MineFragment.getInstance().setView();
						} else {
							// The trial time is shown in minutes in initView. Example: a card
							// shorter than 15 characters (an empty one included) with
							// experienceTime 59 logs in and closes the activity; at 60 or more, or
							// with a card of 15 or more characters, any login is undone and the
							// login page is shown.
							if (mAccountVo.idCard.length()<15 && expTime < 60){
								HuanXi_GameCenter.onLoginWork(mContext,mAccountVo);
								mActivity.finish();
							} else {
								//-----------检测是否登录
								if (HuanXi_GameCenter.isLogin()) {
									HuanXi_GameCenter.logout(mContext);
								}
								ToastHelper.show(getActivity(), "体验时长使用完，请实名认证");
								((HuanXi_LoginBaseActivity) getActivity()).selectCurrentFragment(HuanXi_LoginFragment.getInstance(), true, true);
							}
						}

					}
				});

	}


	@Override
	public View initView() {

		// Views are found by resource name through ResourceUtils; the title, back button and
		// verify button are wired before setView applies any stored identity.
		mView = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(),"huanxi_sdk_realname_verify_page"),null);

		mRe_title = (RelativeLayout)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_titles"));
		mtitle=(TextView)mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_title_name"));
		mtitle.setText("实名认证");
		mIm_GoBack = (ImageView) mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_goback"));
		mIm_GoBack.setVisibility(View.VISIBLE);
		mIm_GoBack.setOnClickListener(this);

		mOnlieTimeTV = (TextView)mView.findViewById(ResourceUtils.getId(mActivity,"realname_verify_onlietime"));
		// Example: experienceTime 30 gives （体验时长：30分钟）.
		String onlineStr ="（体验时长："+mAccountVo.experienceTime+"分钟）";
		mOnlieTimeTV.setText(onlineStr);
		nameET = (EditText)mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_verify_name_et"));
		idcardET = (EditText)mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_verify_idcard_et"));
		verifyBtn = (Button)mView.findViewById(ResourceUtils.getId(mActivity,"huanxi_sdk_verify_verify_button"));
		verifyBtn.setOnClickListener(this);

		setView();

		return mView;

	}

	/**
	 * When the account already has an ID card, both fields show the stored values and cannot take
	 * focus, and the button row is hidden, so nothing can be resubmitted. With an empty card the
	 * fields stay editable.
	 */
	public void setView(){
		String idcard = mAccountVo.idCard;

		if (!TextUtils.isEmpty(idcard)) {
			nameET.setText(mAccountVo.realName);
			nameET.setEnabled(true);
			nameET.setFocusableInTouchMode(false);
			nameET.setFocusable(false);
			idcardET.setText(mAccountVo.idCard);
			idcardET.setEnabled(false);
			idcardET.setFocusable(false);
			idcardET.setFocusableInTouchMode(false);
			LinearLayout linearLayout = (LinearLayout) mView.findViewById(ResourceUtils.getId(getContext(),"realname_verify_btnlv"));
			linearLayout.setVisibility(View.GONE);
		}
	}

	public void realNameVerifyBtnOnClick(){
		String idCardStr = idcardET.getText().toString();
		String nameStr = nameET.getText().toString();

		// The bitwise | evaluates both tests, so a name that fails isLegalName or has at most one
		// character is rejected before the ID card is checked; a one-character name is refused.
		if (!HuanXi_IDCardVerfifyUtil.isLegalName(nameStr)|nameStr.length()<=1){
			ToastHelper.show(mContext,"请输入正确的姓名");
		} else if (!HuanXi_IDCardVerfifyUtil.validate_effective(idCardStr)){
			ToastHelper.show(mContext,"请输入正确的身份证号");
		} else {
			//http请求
			JSONObject jsonObject = new JSONObject();
			try {
				// The success handler reads these same two keys back from callBackResult.param.
				jsonObject.put("idCard",idCardStr);
				jsonObject.put("realName",nameStr);
				verifyWork.startWork(mContext,jsonObject.toString());
			} catch (JSONException e) {
				Mlog.e(TAG,e.toString());
				e.printStackTrace();
			}

		}
	}

	private class VerifyRequest implements IUrlRequestCallBack {
		public boolean isRunning = false;
		Context mContext;
		/**
		 * While a request is pending, further calls are only logged; urlRequestEnd and
		 * urlRequestException reset the flag.
		 */
		public void startWork(Context mContext,String params) {
			if (!isRunning) {
				isRunning = true;
				this.mContext = mContext;
				String url = "http://sdk.example/Account/RealNameVerify.ashx";
				HttpUtil.getInstance().doPost(mContext, url, params, this, null);
			} else Mlog.e("-->>", "有另pa一个网络工作已在进行");
		}

		@Override
		public void urlRequestStart(Object o) {

		}

		@Override
		public void urlRequestEnd(CallBackResult callBackResult) {
			isRunning = false;
			// A null or empty response only clears the flag. The identity fields are read from the
			// sent parameters rather than the response, so the account keeps exactly what the user
			// entered.
			if (callBackResult != null && !callBackResult.backString.equals("")){
				try {
					JSONObject jsonObject = new JSONObject(callBackResult.backString);
					JSONObject sent = new JSONObject(callBackResult.param);
					if (jsonObject.get("resCode").equals("0000")){

						// Age is derived from the ID card against the server time in the auth info
						// and stored as a string; getSex returns a numeric string that is parsed
						// to int.
						mAccountVo.age = HuanXi_IDCardVerfifyUtil.calculateAgeWithIdCard(sent.getString("idCard"),HuanXi_GameCenter.getmAuthInfo().serverDateTime)+"";
						mAccountVo.idCard =sent.getString("idCard");
						String sex = HuanXi_IDCardVerfifyUtil.getSex(sent.getString("idCard"));
						mAccountVo.sex = Integer.parseInt(sex);
						mAccountVo.realName = sent.getString("realName");

						// The updated account is merged into the locally stored account list and
						// saved back.
						String accounts = HuanXi_GameCenter.getLocalityAccount(mContext);
						accounts=HuanXi_GameCenter.saveUserInfoByJson(accounts,mAccountVo.getJSONObject().toString());
						HuanXi_GameCenter.saveLocalityAccount(mContext,accounts);

						String returnMsg = jsonObject.getString("msg");
						ToastHelper.show(mContext,returnMsg);

						if (isMineInto) {
							setView();
							//调用个人中心刷新页面
							((MineBasePager) getParentFragment()).showPage(MineFragment.getInstance(),true,true);
							MineFragment.getInstance().setView();
						}else {
							// In login-flow mode, login work and finishing the activity run 1000
							// ms later on a Handler bound to the current thread's looper, after
							// the toast is shown.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									HuanXi_GameCenter.onLoginWork(mContext,mAccountVo);
									mActivity.finish();
								}
							},1000);
						}
					} else if (jsonObject.get("resCode").equals("1111")){
						String returnMsg = jsonObject.getString("msg");
						ToastHelper.show(mContext,returnMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastHelper.show(mContext,"网络异常，请稍后再试");
				}
			}

		}

		@Override
		public void urlRequestException(Object o) {
			isRunning = false;
		}
	}

	/**
	 * Clears the cached page so getInstance builds a new one next time.
	 */
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}


}
