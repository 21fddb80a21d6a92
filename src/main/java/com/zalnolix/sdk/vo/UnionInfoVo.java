/*
 * Parses a payment order response, including notify URL, transaction data and signature, into
 * fields through the inherited getters.
 */
package com.zalnolix.sdk.vo;

import com.zalnolix.sdk.net.ParseBaseVo;

import org.json.JSONObject;

public class UnionInfoVo extends ParseBaseVo {
  public String orderNumber;
  public String transId;
  public String appId;
  public String orderId;
  public int amount;
  public int paymentChannel;
  public String orderDesc;
  public String resultCode;
  public String resultDesc;
  public String tclXmlData;
  public String iapppayNotifyUrl;
  public String transData;
  public String transSign;
  public String tenpayPayUrl;
  public String point;

  /**
   * Keys are guarded by has(), which is also true for a key mapped to JSON null. Unlike the isNull
   * checks in the other parsers, such a key still reaches getString or getInt. All reads share one
   * try, so the first one to throw leaves that key and every later one unread.
   */
  public void parseJson(JSONObject obj) {
    try {
      if (obj.has("orderNumber"))
        orderNumber = getString(obj, "orderNumber");

      if (obj.has("transId"))
        transId = getString(obj, "transId");

      if (obj.has("appId"))
        appId = getString(obj, "appId");

      if (obj.has("orderId"))
        orderId = getString(obj, "orderId");

      if (obj.has("amount"))
        amount = getInt(obj, "amount");

      // The JSON key payChannelId is stored in the differently named field paymentChannel.
      if (obj.has("payChannelId"))
        paymentChannel = getInt(obj, "payChannelId");

      if (obj.has("orderDesc"))
        orderDesc = getString(obj, "orderDesc");

      if (obj.has("resultCode"))
        resultCode = getString(obj, "resultCode");

      if (obj.has("resultDesc"))
        resultDesc = getString(obj, "resultDesc");

      if (obj.has("tclXmlData"))
        tclXmlData = getString(obj, "tclXmlData");

      if (obj.has("iapppayNotifyUrl"))
        iapppayNotifyUrl = getString(obj, "iapppayNotifyUrl");

      if (obj.has("transData"))
        transData = getString(obj, "transData");

      if (obj.has("transSign"))
        transSign = getString(obj, "transSign");

      if (obj.has("point"))
        point = getString(obj, "point");

      if (obj.has("tenpayPayUrl"))
        tenpayPayUrl = getString(obj, "tenpayPayUrl");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
