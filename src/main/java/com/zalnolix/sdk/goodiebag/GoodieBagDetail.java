/*
 * Shows one gift package's details and lets the user claim and copy its code. The gift arrives
 * through the constructor and is kept in a static field, which initView reads to fill in the icon,
 * name, remaining count, validity range and description. The claim button posts the app, account
 * and gift fields to the server with DoNetWork; on success, the returned code replaces the button.
 * The back arrow asks the parent GoodieBagBasePager to show the shared list page again.
 */
package com.zalnolix.sdk.goodiebag;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.net.DoNetWork;
import com.zalnolix.sdk.net.NetWokCallBack;
import com.zalnolix.sdk.utils.Constants;
import com.zalnolix.sdk.utils.PackageInfoUtils;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.ToastHelper;
import com.zalnolix.sdk.utils.UIUtil;
import com.zalnolix.sdk.vo.GiftPackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼包详情页
 *
 */
public class GoodieBagDetail extends BaseFragment implements View.OnClickListener {

	private TextView mtitle;
	private RelativeLayout mRe_title;
	private ImageView mIv_bag_icon;
	private TextView mTv_bag_name;
	private TextView mTv_bag_remain;
	private Button mBt_bag_obtain;
	private TextView mTv_bag_time;
	private TextView mTv_bag_content;
	private View mView;
	private LinearLayout mly_bag_code;
	private TextView mTv_bag_code;
	private Button mBt_bag_codeCope;
	private ImageView goBack;

	/**
	 * Static, so it holds the gift passed to the most recently constructed detail page, and
	 * initView of any instance renders that gift.
	 */
	private static GiftPackage myBag;
	private int index = 0;

	public GoodieBagDetail(GiftPackage mgift, int mpostion) {
		myBag = mgift;
		index = mpostion;
	}

	@Override
	public View initView() {
		mView = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "huanxi_sdk_goodiebag_detail_page"), null);
		mRe_title = (RelativeLayout) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_titles"));
		mtitle = (TextView) mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_title_name"));
		mtitle.setText("礼包详情页");
		goBack=(ImageView) mRe_title.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_goback"));
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		mIv_bag_icon = (ImageView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_gift_detail_icon"));
		// Falls back to PackageInfoUtils.getBitmap when the gift carries no bitmap of its own.
		mIv_bag_icon.setImageBitmap(myBag.getBitmap()==null?PackageInfoUtils.getBitmap(mContext):myBag.getBitmap());
		mTv_bag_name = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_gift_detail_name"));
		mTv_bag_name.setText(myBag.getGiftName());
		mTv_bag_remain = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_gift_detail_remain"));
		mTv_bag_remain.setText(UIUtil.matcherSearchText(Color.RED, "剩余数量: " + myBag.getGiftRemainder() + "个", Constants.number));
		mBt_bag_obtain = (Button) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_gift_code"));
		mBt_bag_obtain.setOnClickListener(this);

		mly_bag_code = (LinearLayout) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_giftcodecontainer"));

		mTv_bag_code = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_gift_detail_code"));
		mBt_bag_codeCope = (Button) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_obtain_gift_copecode"));
		mBt_bag_codeCope.setText("复制");
		mBt_bag_codeCope.setOnClickListener(this);

		mTv_bag_time = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_gift_detail_validity"));
		mTv_bag_time.setText(myBag.getStartTime() + " 至 " + myBag.getExpirationTime());
		mTv_bag_content = (TextView) mView.findViewById(ResourceUtils.getId(mActivity, "huanxi_sdk_gift_detail_context"));

		mTv_bag_content.setText(myBag.getGiftDesc());

		// giftRemainder must be an integer string or parseInt throws; a count of zero or less
		// hides the claim button.
		if (Integer.parseInt(myBag.getGiftRemainder()) <= 0) {
			mBt_bag_obtain.setVisibility(View.GONE);
		}
		// Any status other than "1" shows a toast and disables the button, which stays visible
		// unless another check hides it.
		if (!"1".equals(myBag.getStatus())) {
			ToastHelper.show(mContext, "还未到礼包领取时间哦!");
			mBt_bag_obtain.setEnabled(false);
		}
		// A gift that already has a code shows that code and hides the claim button, whatever the
		// two checks above decided.
		if (!TextUtils.isEmpty(myBag.getCode())) {
			mly_bag_code.setVisibility(View.VISIBLE);
			mBt_bag_obtain.setVisibility(View.GONE);
			mTv_bag_code.setText(myBag.getCode());
		}
		return mView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mBt_bag_obtain.getId()) {
			// Builds the claim request body; a JSONException while filling it is only logged, and
			// the request is still sent with the fields already put.
			JSONObject obj = new JSONObject();
			try {
				obj.put("appid", HuanXi_GameCenter.getInstance().getAppid());
				obj.put("appcode", HuanXi_GameCenter.getInstance().getAppCode());
				obj.put("id", HuanXi_GameCenter.getOnLineAccount().id);
				obj.put("giftName", myBag.getGiftName());
				obj.put("giftId", myBag.getGiftId());
				obj.put("expirationTime", myBag.getExpirationTime());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			new DoNetWork().startWork(getActivity(), "http://sdk.vendor.example/gift/getcode", obj.toString(),
					new NetWokCallBack() {
						@Override
						public void onSuccess(Object result) {
							// The result is cast to JSONObject. If it has no "code", the layout
							// stays unchanged and the toast shows the server's "msg", or a default
							// network-error text.
							JSONObject o = (JSONObject) result;
							try {
								mTv_bag_code.setText(o.getString("code"));
								mly_bag_code.setVisibility(View.VISIBLE);
								mBt_bag_obtain.setVisibility(View.GONE);
							} catch (JSONException e) {
								e.printStackTrace();
								ToastHelper.show(mContext, o.optString("msg", "网络异常，请稍后再试"));
							}
						}

						@Override
						public void onNetError(Object result) {
						}
					});

		} else if (v.getId() == mBt_bag_codeCope.getId()) {
			// Copies whatever text the code view currently shows.
			ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			cbm.setPrimaryClip(ClipData.newPlainText("Gift_Code", mTv_bag_code.getText().toString()));
			ToastHelper.show(mContext, "复制成功");
		} else if (v.getId() == goBack.getId()) {
			((GoodieBagBasePager) getParentFragment()).showPage(GoodieBagFragment.getInstance(), true, true);
		}
	}
}
