/*
 * Parses a recharge transaction result into strings, using JSONObject's own getters guarded by
 * isNull rather than the inherited helpers.
 */
package com.zalnolix.sdk.vo;

import com.zalnolix.sdk.net.ParseBaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeCardVo extends ParseBaseVo {


	public String transId;//交易流水编号
	public String appId;//应用Id
	public String orderId;//外部订单编号
	public String amount;//充值成功金额
	public String resultCode;//交易码
	public String resultDesc;//结果描述
	public String thirdResponseCode;//渠道响应码
	public String thirdResponseInfo;//渠道响应描述信息

	@Override
	public void parseJson(JSONObject obj) {
			try {
				// isNull is true for a missing key as well as a JSON null, so such fields keep
				// their prior value. getString turns a number into text, so "amount": 10 is stored
				// as "10".
				if (!obj.isNull("transId")) transId = obj.getString("transId");
				if (!obj.isNull("appId")) appId = obj.getString("appId");
				if (!obj.isNull("orderId")) orderId = obj.getString("orderId");
				if (!obj.isNull("amount")) amount = obj.getString("amount");
				if (!obj.isNull("resultCode")) resultCode = obj.getString("resultCode");
				if (!obj.isNull("resultDesc")) resultDesc = obj.getString("resultDesc");
				if (!obj.isNull("thirdResponseCode")) thirdResponseCode = obj.getString("thirdResponseCode");
				if (!obj.isNull("thirdResponseInfo")) thirdResponseInfo = obj.getString("thirdResponseInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
}
