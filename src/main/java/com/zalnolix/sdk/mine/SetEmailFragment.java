/*
 * Shows the signed-in account and lets the user bind a new security email or unbind the current
 * one, then returns to MineFragment. initView inflates the layout and calls setView, which chooses
 * bind or unbind mode from the online account's type. onClick checks the address, and in unbind
 * mode the password, before posting the request through the fragment's DoNetWork. In bind mode the
 * tw watcher refills the adapter's list with completions from autoAddEmails on each edit. One
 * instance is kept in a static field that onDestroy clears, so getInstance builds a new fragment
 * after the old one is destroyed.
 */
package com.zalnolix.sdk.mine;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.login.HuanXi_AutoTextViewAdapter;
import com.zalnolix.sdk.net.DoNetWork;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.net.NetWokCallBack;
import com.zalnolix.sdk.utils.DESUtil;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SetEmailFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Shared instance returned by getInstance; onDestroy sets it back to null.
	 */
	private static SetEmailFragment instance;
	private View mView;

	private String TAG = "SetEmailFragment";

	private RelativeLayout mRe_title;
	private TextView mtitle;
	private ImageView goBack;

	private TextView mAccount;
	private AutoCompleteTextView mEditv_set_email;
	private HuanXi_AutoTextViewAdapter adapter;
	private LinearLayout mLL_psaaword;
	private EditText mEd_passWord;
	private ImageView mIv_deline;
	private Button mBt_set_email_save;
	/**
	 * One DoNetWork per fragment; while its request is pending, its isRunning flag makes another
	 * save tap only log and send nothing.
	 */
	private DoNetWork Mywork = new DoNetWork();
	private DESUtil des;
	/**
	 * Address named in the "sent" toast: the account's stored email after setView, replaced by the
	 * typed address just before the request is sent.
	 */
	private String mEmail;
	/**
	 * Becomes true only in the success callback; from then on a save tap only shows a toast naming
	 * mEmail.
	 */
	private Boolean isSend;

	/**
	 * 单例模式
	 */
	public static SetEmailFragment getInstance() {
		synchronized (SetEmailFragment.class) {
			if (instance == null) {
				synchronized (BaseFragment.class) {
					if (instance == null) {
						instance = new SetEmailFragment();
					}
				}
			}
		}
		return instance;
	}

	@Override
	public View initView() {
		mView = View.inflate(mActivity,
				ResourceUtils.getLayoutId(mActivity, "huanxi_sdk_set_email_page"), null);

		mRe_title=(RelativeLayout) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_titles"));
		mtitle=(TextView) mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_title_name"));
		mtitle.setText("密保邮箱");
		goBack=(ImageView)mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_goback"));
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
	
		mAccount=(TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_emailpage_account_numble"));
		mEditv_set_email=(AutoCompleteTextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_email_set_page_numble"));
		adapter = new HuanXi_AutoTextViewAdapter(mContext);
		mEditv_set_email.setAdapter(adapter);
		// The built-in filtering waits for three typed characters, but afterTextChanged also opens
		// the dropdown itself on every edit.
		mEditv_set_email.setThreshold(3);
		
		mLL_psaaword = (LinearLayout)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_email_ps_layout"));
		mEd_passWord=(EditText)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_email_ps_numble"));
		// The password row stays hidden until a save tap in unbind mode shows it.
		mLL_psaaword.setVisibility(View.GONE);
		mIv_deline=(ImageView)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_email_deline"));
		mIv_deline.setVisibility(View.GONE);
		mBt_set_email_save=(Button)mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_email_page_save"));
		mBt_set_email_save.setOnClickListener(this);
		// Reset each time the view is built, so a new view starts able to send.
		isSend = false;
		setView();
		return mView;
	}
	
	@SuppressWarnings("deprecation")
	private void setView(){
		// The account label uses loginName for sdkLoginType 2, loginPhone for 3 and code for any
		// other value.
		if(HuanXi_GameCenter.getOnLineAccount().sdkLoginType ==2){
			mAccount.setText("账号:  "+HuanXi_GameCenter.getOnLineAccount().loginName);
		}else if(HuanXi_GameCenter.getOnLineAccount().sdkLoginType ==3){
			mAccount.setText("账号:  "+HuanXi_GameCenter.getOnLineAccount().loginPhone);
		}else{
			mAccount.setText("账号:  "+HuanXi_GameCenter.getOnLineAccount().code);
		}
		// Type 1 is handled as an already bound email: the field shows it read-only and the button
		// unbinds. Any other type gets an empty editable field and the suggestion watcher.
		if(HuanXi_GameCenter.getOnLineAccount().type == 1){
			mEditv_set_email.setText(HuanXi_GameCenter.getOnLineAccount().email);
			mEditv_set_email.setEnabled(false);
			mBt_set_email_save.setText("解绑邮箱");
		}else{			
			mEditv_set_email.setText("");
			mEditv_set_email.setEnabled(true);
			mBt_set_email_save.setText("绑定邮箱");
			// The watcher is added only in bind mode and is removed again when a bind request is
			// sent.
			mEditv_set_email.addTextChangedListener(tw);
		}
		
		mEmail= HuanXi_GameCenter.getOnLineAccount().email;
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == mBt_set_email_save.getId()){
			
			if(isSend){
				ToastHelper.show(mContext, "验证信息已发送至"+mEmail+",请登录邮箱验证");
				return;
			}
			
			// Hiding the keyboard is best effort; any exception is printed and the save carries
			// on.
			try {
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// The address is checked in both modes; in unbind mode the field holds the bound email
			// that setView put there.
			if (!HuanXi_GameCenter.isEmail(mEditv_set_email.getText().toString())) {
				ToastHelper.show(mContext,"邮箱格式不正确，请重新输入");
				return;
			}	
	
			if (HuanXi_GameCenter.getOnLineAccount() == null) {
				ToastHelper.show(mContext,"登录信息已失效,请重新登录");
				return;
			}
			int type =HuanXi_GameCenter.getOnLineAccount().type;
			String mUrl;
			
			// In unbind mode the first tap only shows the empty password row and stops with a
			// prompt. The request goes out on a later tap, once a password has been typed.
			if(type== 1){
				mUrl ="http://sdk.mobilegame.example/account/unBindChangeEmail.ashx";
				mLL_psaaword.setVisibility(View.VISIBLE);
				mIv_deline.setVisibility(View.VISIBLE);
				if ("".equals(mEd_passWord.getText().toString())) {
					ToastHelper.show(mContext,"请输入账户密码");
					return;
				}
			}else{
				mUrl ="http://sdk.mobilegame.example/account/ChangeEmail.ashx";
			    mEditv_set_email.removeTextChangedListener(tw);
			}
			Mlog.d("邮箱设置", mUrl);
		
			JSONObject json = new JSONObject();
			try {
				// The same act value is sent for bind and unbind; only the URL differs.
				json.put("act", 131);
				if (HuanXi_GameCenter.getOnLineAccount().type == 1) {
					// The typed password is encrypted with DESUtil and compared with the stored
					// account password. A mismatch stops before any request is sent. An encryption
					// exception is only printed.
					String ps = "";
					try {
						des = new DESUtil("firegame");
						ps = des.encrypt(mEd_passWord.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
			
					if (!ps.equals(HuanXi_GameCenter.getOnLineAccount().password)) {
						ToastHelper.show(mContext,"密码输入有误,如果忘记密码请先找回");
						return;
					}
				}
				json.put("email",mEditv_set_email.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			mEmail = mEditv_set_email.getText().toString();
			// With no parser, DoNetWork calls onSuccess only when the response's success flag is
			// true or absent. On a false flag it shows a toast instead, so the locking UI changes
			// below run only after an accepted response.
			Mywork.startWork(getActivity(), mUrl, json.toString(), new NetWokCallBack() {
				@Override
				public void onSuccess(Object object) {
					JSONObject obj = (JSONObject) object;
					try {
						isSend = true;
						// isSend is set before getString, so a response without msg still blocks
						// further sends even though the JSONException skips the remaining UI
						// updates.
						ToastHelper.show(mContext, obj.getString("msg")+"操作成功后,请重新登录");
						mBt_set_email_save.setText("请登录邮箱验证");
						mLL_psaaword.setVisibility(View.GONE);
						mIv_deline.setVisibility(View.GONE);
						mBt_set_email_save.setEnabled(false);
						((MineBasePager)getParentFragment()).showPage(MineFragment.getInstance(), true, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void onNetError(Object result) {}
			});
			
		}else if(v.getId() == goBack.getId()){
			((MineBasePager)getParentFragment()).showPage(MineFragment.getInstance(), true, true);
			// Back navigation also calls MineFragment's setView after switching; the success path
			// and onBackPressed only switch pages.
			MineFragment.getInstance().setView();
		}
		
	}

	/* -------------------------------------*邮箱设置 Emali set-----------------------------------* */
	private TextWatcher tw = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,int count) {}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		// Rebuilds the suggestion list from scratch on every edit, then notifies the adapter and
		// forces the dropdown open.
		public void afterTextChanged(Editable s) {
			String input = s.toString();
			adapter.mList.clear();
			autoAddEmails(input);
			adapter.notifyDataSetChanged();
			mEditv_set_email.showDropDown();
		}
	};
	
	/**
	 * Builds completions from HuanXi_GameCenter.MailArray. Without "@", every entry is appended to
	 * the whole input. With "@", only entries containing the text after the first "@" are kept,
	 * each joined to the text before it. For "bob@q", each entry E containing "q" gives "bob"+E.
	 * For "bob@" the filter is empty, which every entry contains, so all entries are kept. Empty
	 * input adds nothing.
	 */
	private void autoAddEmails(String input) {
		if (input.length() > 0) {
			for (int i = 0; i < HuanXi_GameCenter.MailArray.length; i++) {
				String autoEmail = null;
				if (input.contains("@")) {
					String filter = input.substring(input.indexOf("@") + 1,
							input.length());
					if (HuanXi_GameCenter.MailArray[i].contains(filter)) {
						autoEmail = input.substring(0, input.indexOf("@"))
								+ HuanXi_GameCenter.MailArray[i];
						adapter.mList.add(autoEmail);
					}
				} else {
					autoEmail = input + HuanXi_GameCenter.MailArray[i];
					adapter.mList.add(autoEmail);
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		((MineBasePager)getParentFragment()).showPage(MineFragment.getInstance(), true, true);
		// Returns true after switching to MineFragment.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static field makes the next getInstance create a new fragment instead of
		// returning the destroyed one.
		instance = null;
	}
}
