/*
 * Parses identity card, bank card and phone details, plus the result code, description and
 * reference, into public fields.
 */
package com.zalnolix.sdk.vo;

import com.zalnolix.sdk.net.ParseBaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSpeechVo extends ParseBaseVo {

    /**
     * appId and submitType are boxed, so they stay null when the key is absent or null, which
     * tells that case apart from a real zero.
     */
    public Long appId;

    public String orderId;

    public Integer submitType;

    public String idCardNo;

    public String bankCardNo;

    public String idCardName;

    public String mobileNumber;

    public String bankAddress;

    public String idCardAddress;

    public String bankPhoneNumber;

    public String resultCode;

    public String resultDesc;

    public String dnaReference;

    /**
     * 解析json数据
     */
    @Override
    public void parseJson(JSONObject obj) {
        try {
            // getLong and getInt accept numeric strings, so "appId": "42" gives 42. A non-numeric
            // value throws JSONException, which skips every field after it.
            if (!obj.isNull("appId")) appId = obj.getLong("appId");
            if (!obj.isNull("orderId")) orderId = obj.getString("orderId");
            if (!obj.isNull("submitType")) submitType = obj.getInt("submitType");
            if (!obj.isNull("idCardName")) idCardName = obj.getString("idCardName");
            if (!obj.isNull("idCardNo")) idCardNo = obj.getString("idCardNo");
            if (!obj.isNull("bankCardNo")) bankCardNo = obj.getString("bankCardNo");
            if (!obj.isNull("mobileNumber")) mobileNumber = obj.getString("mobileNumber");
            if (!obj.isNull("idCardAddress")) idCardAddress = obj.getString("idCardAddress");
            if (!obj.isNull("bankAddress")) bankAddress = obj.getString("bankAddress");
            if (!obj.isNull("bankPhoneNumber")) bankPhoneNumber = obj.getString("bankPhoneNumber");
            // The last three fields use has() and the inherited getString instead of isNull and
            // JSONObject's own getter, so a key mapped to JSON null is still passed on.
            if (obj.has("resultCode")) resultCode = getString(obj, "resultCode");
            if (obj.has("resultDesc")) resultDesc = getString(obj, "resultDesc");
            if (obj.has("dnaReference")) dnaReference = getString(obj, "dnaReference");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
