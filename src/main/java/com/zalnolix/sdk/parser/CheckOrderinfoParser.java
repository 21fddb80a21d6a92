/*
 * Maps the whole response into a CheckOrderInfoVo, ignoring url.
 */
package com.zalnolix.sdk.parser;

import com.zalnolix.sdk.net.BaseJsonParse;
import com.zalnolix.sdk.vo.CheckOrderInfoVo;

import org.json.JSONObject;

public class CheckOrderinfoParser extends BaseJsonParse{

	@Override
	public Object toObject(JSONObject json, String url) {
		CheckOrderInfoVo checkOrderVo = new CheckOrderInfoVo();
		// Hands over the root object, not a nested field.
		checkOrderVo.parseJson(json);
		return checkOrderVo;
	}

}
