/*
 * Returns a response's "list" array as is, with no value object.
 */
package com.zalnolix.sdk.parser;

import com.zalnolix.sdk.net.BaseJsonParse;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushParser extends BaseJsonParse{

	@Override
	public Object toObject(JSONObject json, String url) {
		JSONArray jArray = null;
		try {
			if(json.has("list")){
				jArray = json.getJSONArray("list");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when "list" is absent or not an array.
		return jArray;
	}

}
