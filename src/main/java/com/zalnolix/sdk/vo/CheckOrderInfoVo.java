/*
 * Holds an order-check response: app and order identifiers, amount, SMS billing details, and the
 * payment channels offered. parseJson copies each present, non-null key through the inherited
 * getters. It then builds a PayChannelInfo for each entry of payChannels and keeps only those
 * whose id is neither 3 nor 4.
 */
package com.zalnolix.sdk.vo;

import com.zalnolix.sdk.net.ParseBaseVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckOrderInfoVo extends ParseBaseVo {
  public String appName;
  public String appId;
  public String orderId;
  public String amount;
  public int payChannelId;
  public String smsInstruction;
  public String smsPhone;
  public String transId;
  public int payMode;
  public int point;
  public String resultCode;
  public String resultDesc;
  public String smsBilingId;

  public List<PayChannelInfo> payChannelList = new ArrayList<PayChannelInfo>();

  /**
   * A key is copied only when isNull is false, and isNull is true for both an absent key and a
   * JSON null. Such fields keep their prior values, which on a fresh instance means null strings
   * and zero ints.
   */
  public void parseJson(JSONObject obj) {
    try {
      if (!obj.isNull("appName")) appName = getString(obj, "appName");
      if (!obj.isNull("appId")) appId = getString(obj, "appId");
      if (!obj.isNull("orderId")) orderId = getString(obj, "orderId");
      if (!obj.isNull("amount")) amount = getString(obj, "amount");
      if (!obj.isNull("payChannelId")) payChannelId = getInt(obj, "payChannelId");
      if (!obj.isNull("smsInstruction")) smsInstruction = getString(obj, "smsInstruction");
      if (!obj.isNull("smsPhone")) smsPhone = getString(obj, "smsPhone");
      if (!obj.isNull("transId")) transId = getString(obj, "transId");
      if (!obj.isNull("payMode")) payMode = getInt(obj, "payMode");
      if (!obj.isNull("point")) point = getInt(obj, "point");
      if (!obj.isNull("resultCode")) resultCode = getString(obj, "resultCode");
      if (!obj.isNull("resultDesc")) resultDesc = getString(obj, "resultDesc");
      // Entries are appended, so a second parseJson on the same instance adds the channels again.
      // Given channel ids 1, 3 and 5, only 1 and 5 are kept.
      if (!obj.isNull("payChannels")) {
        JSONArray channels = obj.getJSONArray("payChannels");
        for (int i = 0; i < channels.length(); i++) {
          JSONObject channelJson = channels.getJSONObject(i);
          PayChannelInfo info = new PayChannelInfo();
          info.parseJson(channelJson);
          if (info.payChannelId != 3 && info.payChannelId != 4) payChannelList.add(info);
        }
      }
      // smsBilingId is read after the loop, so if payChannels is not an array or holds a
      // non-object element, the exception skips it. Channels added before that point stay in the
      // list.
      if (!obj.isNull("smsBilingId")) smsBilingId = getString(obj, "smsBilingId");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static class PayChannelInfo extends ParseBaseVo {
    public String name;
    public int payChannelId;
    public int type;
    public String cardTypes;
    public int cardDenomination;
    public String logo;
    public int point;

    /**
     * Uses the same isNull-guarded copying as the outer parser and swallows its own errors. A
     * channel with a bad field is still added, carrying whatever was read before the failure.
     */
    public void parseJson(JSONObject obj) {
      try {
        if (!obj.isNull("name")) name = getString(obj, "name");
        if (!obj.isNull("payChannelId")) payChannelId = getInt(obj, "payChannelId");
        if (!obj.isNull("type")) type = getInt(obj, "type");
        if (!obj.isNull("cardTypes")) cardTypes = getString(obj, "cardTypes");
        if (!obj.isNull("cardDenomination")) cardDenomination = getInt(obj, "cardDenomination");
        if (!obj.isNull("logo")) logo = getString(obj, "logo");
        if (!obj.isNull("point")) point = getInt(obj, "point");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
