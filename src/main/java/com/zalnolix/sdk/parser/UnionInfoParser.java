/*
 * Maps the whole response into a UnionInfoVo, ignoring url.
 */
package com.zalnolix.sdk.parser;

import com.zalnolix.sdk.net.BaseJsonParse;
import com.zalnolix.sdk.vo.UnionInfoVo;

import org.json.JSONObject;

public class UnionInfoParser extends BaseJsonParse{

	@Override
	public Object toObject(JSONObject json, String url) {
		UnionInfoVo unionInfoVo = new UnionInfoVo();
		// No key is checked here; parseJson gets the root.
		unionInfoVo.parseJson(json);
		return unionInfoVo;
	}

}
