/*
 * Fetches the gift-package list from the server through HttpUtil and turns the JSON array reply
 * into GiftPackage objects. startWork posts the request and resets the list, and the request
 * callbacks set or clear isRunning and fill the list. sortGiftPackages orders the collected list
 * in place and returns it.
 */
package com.zalnolix.sdk.goodiebag;

import android.content.Context;

import com.zalnolix.sdk.net.CallBackResult;
import com.zalnolix.sdk.net.HttpUtil;
import com.zalnolix.sdk.net.IUrlRequestCallBack;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.utils.HuanXi_LoadingDialog;
import com.zalnolix.sdk.vo.GiftPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGiftPackage implements IUrlRequestCallBack {
	/**
	 * Set only by urlRequestStart and cleared by the end and exception callbacks; while it is
	 * true, startWork only logs and sends nothing.
	 */
	public boolean isRunning = false;
	private JSONObject jsonObject;
	private HuanXi_LoadingDialog dialog;
	private Context mContext;

	public void startWork(Context mContext, String params) {
		if (!isRunning) {
			this.mContext = mContext;
			// A new list is made for each request, so earlier results are dropped; before the
			// first startWork, sortGiftPackages returns null.
			giftPackages=new ArrayList<>();
			HttpUtil.getInstance().doPost(mContext, "http://sdk.vendor.example/sdk/GiftPage.aspx", this, params);
		} else {
			Mlog.e("-->>", "有另一个获取用户信息作已在进行");
		}
	}

	@Override
	public void urlRequestStart(Object result) {
		isRunning = true;
		dialog = new HuanXi_LoadingDialog(mContext, "");
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		isRunning = false;
		if (result != null) {
			String body = result.backString;
			try {
				// Every key is read with getString, so one missing key throws JSONException;
				// parsing stops there, and the gifts already added stay in the list.
				JSONArray json=new JSONArray(body);
				for (int i = 0; i < json.length(); i++) {
					jsonObject=json.getJSONObject(i);
					GiftPackage gift =new GiftPackage();
					gift.setCode(jsonObject.getString("code"));
					gift.setExpirationTime(jsonObject.getString("expirationTime"));
					gift.setGiftCount(jsonObject.getString("giftCount"));
					gift.setGiftDesc(jsonObject.getString("giftDesc"));
					gift.setGiftIconUrl(jsonObject.getString("giftIconUrl"));
					gift.setGiftId(jsonObject.getString("giftId"));
					gift.setGiftName(jsonObject.getString("giftName"));
					gift.setGiftRemainder(jsonObject.getString("giftRemainder"));
					gift.setStartTime(jsonObject.getString("startTime"));
					gift.setStatus(jsonObject.getString("status"));
					giftPackages.add(gift);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Mlog.e("Skyfire", "礼包内容为空");
		}
	}

	@Override
	public void urlRequestException(Object result) {
		isRunning = false;
		Mlog.e("skyfire", result.toString());
	}
	private ArrayList<GiftPackage> giftPackages=null;
	
	/**
	 * Gifts with an empty code come first, and among them those whose remainder is not "0" precede
	 * those with "0". Within each group, and among gifts that already have a code, the higher
	 * giftId comes first. Example: ids 3 (no code, remainder 5), 7 (no code, remainder 0) and 9
	 * (code set) sort as 3, 7, 9. Each giftId must parse as an int.
	 */
	public ArrayList<GiftPackage> sortGiftPackages() {
		if(giftPackages!=null&&giftPackages.size()>0){
			Collections.sort(giftPackages, new Comparator<GiftPackage>() {
				
				@Override
				public int compare(GiftPackage lhs, GiftPackage rhs) {
					if("".equals(lhs.getCode())&&!"".equals(rhs.getCode())){
						return -1;
					}else if(!"".equals(lhs.getCode())&&"".equals(rhs.getCode())){
						return 1;
					}else if("".equals(lhs.getCode())&&"".equals(rhs.getCode())){
						if("0".equals(lhs.getGiftRemainder())&&"0".equals(rhs.getGiftRemainder())){
							return Integer.parseInt(rhs.getGiftId())-Integer.parseInt((lhs.getGiftId()));
						}else if("0".equals(lhs.getGiftRemainder())&&!"0".equals(rhs.getGiftRemainder())){
							return 1;
						}else if(!"0".equals(lhs.getGiftRemainder())&&"0".equals(rhs.getGiftRemainder())){
							return -1;
						}else{
							return Integer.parseInt(rhs.getGiftId())-Integer.parseInt((lhs.getGiftId()));
						}
					}else{
						return Integer.parseInt(rhs.getGiftId())-Integer.parseInt((lhs.getGiftId()));
					}
				}
			});
		}
		return giftPackages;
	}

}
