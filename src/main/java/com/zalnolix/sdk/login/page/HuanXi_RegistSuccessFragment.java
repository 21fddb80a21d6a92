/*
 * Shows the new account and its decrypted password right after registration and takes an automatic
 * screenshot of them. The user can change the password before entering the game. The account and
 * registration type travel in the fragment arguments, and onCreate restores them before initData
 * and initView run. Entering the game opens real-name verification when the auth info requires it
 * and no ID card is stored; otherwise it runs login work and closes the activity. A password
 * change is a two-click toggle on one text view: the first click opens the field, and the second
 * sends the new password, then saves it encrypted and takes another screenshot when the response
 * code matches.
 */
package com.zalnolix.sdk.login.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_LoginBaseActivity;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.net.DoNetWork;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.net.NetWokCallBack;
import com.zalnolix.sdk.utils.Constants;
import com.zalnolix.sdk.utils.DESUtil;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.SharedPreferencesUtils;
import com.zalnolix.sdk.utils.ToastHelper;
import com.zalnolix.sdk.utils.UIUtil;
import com.zalnolix.sdk.vo.AccountVo;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanXi_RegistSuccessFragment extends BaseFragment implements View.OnClickListener{
	
	private TextView mTv_Account,mTv_ChangePassword;
	
	private EditText mET_PassWord;
	
	private Button mBt_EntrtGame;
	
	private View mView;
	
	/**
	 * setView picks which account field to show by comparing registType with these; any other
	 * value leaves the account text unset.
	 */
	public static String QUICK_REGIST = "OneKey",PHONE_REGIST = "Phone";
	
	private String registType = "";

	private DESUtil des;
	/**
	 * Plain-text password now in effect; it changes only after the server accepts a new one.
	 */
	private String registPassWorld = "";

	/**
	 * isChange is true while the password field is in edit mode; isAlreadyChange becomes true
	 * after the first accepted change, so later requests also send the previous password.
	 */
	private boolean isChange = false,isShutScreen = false,isAlreadyChange = false;

	private String oldPassword;
	private DoNetWork MyNetWork = new DoNetWork();

	/**
	 * Shared by both screenshots; either outcome only sets isShutScreen.
	 */
	private NetWokCallBack captureCallback = new NetWokCallBack() {
		@Override
		public void onSuccess(Object object) {
			isShutScreen = true;
		}

		@Override
		public void onNetError(Object result) {
			isShutScreen = true;
		}
	};


	private AccountVo mAccountVo;
	
	// The framework re-creates the page this way; onCreate then takes both values from the arguments.
	public HuanXi_RegistSuccessFragment() {
	}

	/**
	 * Keeps the values in fields and also in the arguments bundle, so a re-created page can
	 * restore them in onCreate.
	 */
	public HuanXi_RegistSuccessFragment(String type,AccountVo accountVo) {
		mAccountVo = accountVo;
		registType = type;
		Bundle args = new Bundle();
		args.putString("registType", type);
		args.putSerializable("account", accountVo);
		setArguments(args);
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the fields with the values from the arguments; AccountVo travels as a
		// Serializable.
		mAccountVo = (AccountVo) getArguments().getSerializable("account");
		registType = getArguments().getString("registType");
		this.initData();
	}
	
	private void initData() {
		try {
			// If construction fails, des stays null, and the decrypt in setView then fails inside
			// its try, leaving the password unshown.
			des = new DESUtil("firegame");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Login type 3 clears the stored SMS verification timestamp and phone number; other types
		// change nothing.
		switch (mAccountVo.sdkLoginType){
			case 3:
				//将短信验证码的时间置零
				SharedPreferencesUtils.setValueByKey(mContext,"Verification_Time",0L);
				//将手机号赋为空值
				SharedPreferencesUtils.setValueByKey(mContext,"Verification_PhoneNum","");
				break;
			default:

		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Handler handler = new Handler(Looper.getMainLooper());
		// The screenshot runs 1200 ms after view creation on the main looper.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Mlog.d("onFragmentResume", "onViewCreated");
				UIUtil.screenCaptrue(getActivity(),"RegistInfo","账号信息已截屏保存",captureCallback);
			}
		}, 1200);

	}


	@Override
	public void onFragmentResume() {
		super.onFragmentResume();


	}

	// 初始化界面


	public View initView() {


		mView = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity,"huanxi_sdk_quick_regist_success_page"), null);

		mTv_Account = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_regist_account"));
		mET_PassWord = (EditText) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_regist_password"));
		mTv_ChangePassword = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_regidt_password_change"));
		mTv_ChangePassword.setOnClickListener(this);
		mBt_EntrtGame = (Button) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_regist_entergame"));
		mBt_EntrtGame.setOnClickListener(this);
		setView();
		return mView;
	}
	
	private void setView() {


		if (registType.equals(QUICK_REGIST)) {
			mTv_Account.setText("帐号:  "+mAccountVo.code );
		} else if (registType.equals(PHONE_REGIST)) {
			mTv_Account.setText("帐号:  "+mAccountVo.loginPhone);
		}

		try {
			// The decrypted password is kept in registPassWorld for the change toggle, while the
			// field shows it with a prefix and is disabled.
			registPassWorld = des.decrypt(mAccountVo.password);

		mET_PassWord.setText("密码:  "+des.decrypt(mAccountVo.password));
		mET_PassWord.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		//隐藏键盘
		try {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (v.getId() == mTv_ChangePassword.getId()) {
			setChangeButton();
		} else if (v.getId() == mBt_EntrtGame.getId()) {
			// Entering the game is refused while the password field is in edit mode.
			if (isChange) {
				ToastHelper.show(mContext,"请先完成密码修改操作");
			} else {
				isShutScreen = true;
				if (HuanXi_GameCenter.getmAuthInfo()!=null&&HuanXi_GameCenter.getmAuthInfo().realNameAuth){
					// In this case the verify page opens in login-flow mode with this account
					// instead of logging in.
					if (mAccountVo.idCard==null || mAccountVo.idCard.length()==0){
						((HuanXi_LoginBaseActivity)getActivity()).selectCurrentFragment(new HuanXi_RealNameVerifyFragment(mAccountVo), true, false);
						return;
					}
				}

				HuanXi_GameCenter.onLoginWork(mActivity,mAccountVo);
				mActivity.finish();
			}
		}
	}
	
	private void setChangeButton() {
		// The first click remembers the current password, shows it without the prefix, makes the
		// field editable and opens the keyboard. The second click locks the field and sends the
		// text only if it differs from the remembered password and has 6 to 12 characters.
		// Example: "abc12" (5 characters) shows the length toast and restores the old password,
		// while "abc123" is sent.
		if (!isChange) {
			oldPassword = registPassWorld;
			mTv_ChangePassword.setText("保存");
			mET_PassWord.setText(registPassWorld);
			mET_PassWord.setEnabled(true);
			mET_PassWord.setSelection(mET_PassWord.length());
			mET_PassWord.setFocusable(true);
			mET_PassWord.setFocusableInTouchMode(true);
			mET_PassWord.requestFocus();
			InputMethodManager inputManager =
					(InputMethodManager) mET_PassWord.getContext().
							getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mET_PassWord, 0);
		} else {
			mTv_ChangePassword.setText("修改");
			mET_PassWord.setEnabled(false);
			if (!mET_PassWord.getText().toString().equals(oldPassword)) {
				if (mET_PassWord.length() >= 6 && mET_PassWord.length() <= 12) {
					JSONObject obj = new JSONObject();
					try {
						// The first change sends only act and newPassword; later changes also send
						// the previous password.
						if (isAlreadyChange) obj.put("password", oldPassword);
						obj.put("act","11");
						obj.put("newPassword",mET_PassWord.getText().toString());

						MyNetWork.startWork(mActivity, "http://sdk.example/account/ResetPsd.ashx", obj.toString(), new NetWokCallBack() {
							@Override
							public void onSuccess(Object object) {
								JSONObject obj = (JSONObject) object;
								String code = "", LKEY = "";
								try {
									code = obj.getString("code");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									LKEY = obj.getString("LKEY");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The change counts as accepted only when the returned code equals
								// the account's code; a missing code or LKEY leaves an empty
								// string.
								if (code.equals(mAccountVo.code)) {
									if (!TextUtils.isEmpty(LKEY)) {
										// A non-empty LKEY replaces both the in-memory key and the
										// stored key.
										Constants.lkey = LKEY;
										SharedPreferencesUtils.setValueByKey(mContext, "lkey", LKEY);
									}


									try {
										// The local record stores the new password encrypted with
										// the same DES helper that setView uses to decrypt it.
										mAccountVo.password = des.encrypt(mET_PassWord.getText().toString());
									} catch (Exception e) {
										e.printStackTrace();
									}



									String accounts = HuanXi_GameCenter.getLocalityAccount(mContext);
									accounts = HuanXi_GameCenter.saveUserInfoByJson(accounts, mAccountVo.getJSONObject().toString());
									HuanXi_GameCenter.saveLocalityAccount(mContext, accounts);
									ToastHelper.show(mContext, "修改成功，请妥善保管");
									UIUtil.screenCaptrue(getActivity(),"ModifyRegistInfo","账号信息修改已截屏保存",captureCallback);
									// Sets accountState to 1, records that a change succeeded, and
									// makes the new text the baseline for the next edit.
									mAccountVo.accountState=1;
									isAlreadyChange = true;
									registPassWorld = mET_PassWord.getText().toString();
								} else {
									ToastHelper.show(mContext, "网络异常，请稍后再试");
								}
							}

							@Override
							public void onNetError(Object result) {
								ToastHelper.show(mContext, "网络异常，请稍后再试");
								// On network failure the field goes back to the old password; it
								// was already locked before the request.
								mET_PassWord.setText(oldPassword);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					ToastHelper.show(mContext, "密码长度为6-12位");
					mET_PassWord.setText(oldPassword);
				}
			}
		}
		// Flips even when validation fails or nothing is sent, so the next click always reopens
		// editing.
		isChange = !isChange;
	}
}
