package com.zalnolix.sdk.net;

import org.json.JSONObject;

/**
 * Base of the value objects filled from the platform's JSON. The getters give the value, or "",
 * 0, 0L and false when the key is missing or null, and throw no checked exception.
 */
public abstract class ParseBaseVo {

    public abstract void parseJson(JSONObject obj);

    protected String getString(JSONObject obj, String key) {
        // isNull is checked first because optString gives the text "null" for a JSON null.
        return obj.isNull(key) ? "" : obj.optString(key, "");
    }

    protected int getInt(JSONObject obj, String key) {
        // A wrong type also falls back, while a numeric string such as "12" is converted.
        return obj.optInt(key, 0);
    }

    protected long getLong(JSONObject obj, String key) {
        return obj.optLong(key, 0L);
    }

    protected boolean getBoolean(JSONObject obj, String key) {
        return obj.optBoolean(key, false);
    }
}
