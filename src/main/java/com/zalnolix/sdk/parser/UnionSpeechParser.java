/*
 * Maps the whole response into a UnionSpeechVo, ignoring url.
 */
package com.zalnolix.sdk.parser;

import com.zalnolix.sdk.net.BaseJsonParse;
import com.zalnolix.sdk.vo.UnionSpeechVo;

import org.json.JSONObject;

public class UnionSpeechParser extends BaseJsonParse{

	@Override
	public Object toObject(JSONObject json, String url) {
		UnionSpeechVo unionSpeechVo = new UnionSpeechVo();
		unionSpeechVo.parseJson(json);
		// Returned as Object, so callers must cast it back.
		return unionSpeechVo;
	}

}
