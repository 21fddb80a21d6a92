/*
 * Maps the whole response into a RechargeCardVo; url is unused.
 */
package com.zalnolix.sdk.parser;

import com.zalnolix.sdk.net.BaseJsonParse;
import com.zalnolix.sdk.vo.RechargeCardVo;

import org.json.JSONObject;

public class RechargeCardParser extends BaseJsonParse {

	@Override
	public Object toObject(JSONObject json, String url) {
		RechargeCardVo rechargeCardVo = new RechargeCardVo();
		// RechargeCardVo.parseJson does all the field reading.
		rechargeCardVo.parseJson(json);
		return rechargeCardVo;
	}

}
