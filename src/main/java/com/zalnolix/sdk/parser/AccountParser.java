/*
 * Turns the nested "account" object of a response into an AccountVo through the toObject hook.
 */
package com.zalnolix.sdk.parser;

import com.zalnolix.sdk.net.BaseJsonParse;
import com.zalnolix.sdk.vo.AccountVo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountParser extends BaseJsonParse{

	@Override
	public Object toObject(JSONObject json, String url) {
		JSONObject jAccountObject = null;
		try {
			// A missing or non-object "account" is only printed, and null then reaches parseJson.
			jAccountObject = json.getJSONObject("account");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AccountVo accountVo = new AccountVo();
		accountVo.parseJson(jAccountObject);
		return accountVo;
	}

}
