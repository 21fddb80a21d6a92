/*
 * Holds one account's profile, login and play-time fields and moves them to and from JSON. The
 * constructor sets defaults, and parseJson overwrites fields from a JSONObject through the getters
 * inherited from ParseBaseVo. getJSONObject writes the same 30 keys back out in the same order, so
 * the two methods mirror each other. isNoIdcard is neither read nor written by either.
 */
package com.zalnolix.sdk.vo;

import com.zalnolix.sdk.net.ParseBaseVo;

import java.io.Serializable;

import org.json.JSONObject;

public class AccountVo extends ParseBaseVo implements Serializable {

  private static final String TAG = "AccountVo";
  public String age;
  public String cityName;
  public String code;
  public String id;
  public int installId;
  public String lcd;
  public String name;
  public String password;
  public int priorityId;
  public int type;
  public String updateTime;
  public int accountState;
  public int sex;
  public String phone;
  public String email;
  public boolean state;
  public boolean savepassword;
  public String realName;
  public String address;
  public String provinceName;
  public boolean isNoIdcard;
  public int sdkLoginType;
  public String loginName;
  public String loginPhone;
  public String createTime;
  public String idCard;
  public String onlineTime;
  public String serverDateTime;
  public int experienceTime;
  public String todayP;
  public String monthP;

  /**
   * Strings start empty rather than null, except serverDateTime, which stays null until parseJson
   * sets it. type and sex start at -1, sdkLoginType at 1, and every other number and flag at zero
   * or false.
   */
  public AccountVo() {
    this.age = "";
    this.cityName = "";
    this.code = "";
    this.id = "";
    this.installId = 0;
    this.lcd = "";
    this.name = "";
    this.password = "";
    this.priorityId = 0;
    this.type = -1;
    this.updateTime = "";
    this.accountState = 0;
    this.sex = -1;
    this.phone = "";
    this.email = "";
    this.state = false;
    this.savepassword = false;
    this.realName = "";
    this.address = "";
    this.provinceName = "";
    this.sdkLoginType = 1;
    this.loginName = "";
    this.loginPhone = "";
    this.createTime = "";
    this.idCard = "";
    this.onlineTime = "";
    this.experienceTime = 0;
    this.todayP = "";
    this.monthP = "";
  }

  /**
   * All 30 reads share one try block, so if one throws, that field and every field after it keep
   * their earlier values. For example, a failure on "phone" leaves email through experienceTime
   * untouched, and the stack trace is only printed.
   */
  public void parseJson(JSONObject obj) {
    try {
      id = getString(obj, "id");
      age = getString(obj, "age");
      sex = getInt(obj, "sex");
      installId = getInt(obj, "installId");
      priorityId = getInt(obj, "priorityId");
      name = getString(obj, "name");
      code = getString(obj, "code");
      password = getString(obj, "password");
      updateTime = getString(obj, "updateTime");
      cityName = getString(obj, "cityName");
      lcd = getString(obj, "lcd");
      accountState = getInt(obj, "accountState");
      phone = getString(obj, "phone");
      email = getString(obj, "email");
      state = getBoolean(obj, "state");
      realName = getString(obj, "realName");
      address = getString(obj, "address");
      provinceName = getString(obj, "provinceName");
      savepassword = getBoolean(obj, "savepassword");
      type = getInt(obj, "type");
      sdkLoginType = getInt(obj, "sdkLoginType");
      loginName = getString(obj, "loginName");
      loginPhone = getString(obj, "loginPhone");
      idCard = getString(obj, "idCard");
      onlineTime = getString(obj, "onlineTime");
      todayP = getString(obj, "todayP");
      monthP = getString(obj, "monthP");
      serverDateTime = getString(obj, "serverDateTime");
      createTime = getString(obj, "createTime");
      experienceTime = getInt(obj, "experienceTime");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Values go in as their Java types, ints and booleans included. A null string makes
   * JSONObject.put drop that key, so an instance never filled by parseJson produces no
   * serverDateTime key.
   */
  public JSONObject getJSONObject() {
    JSONObject obj = new JSONObject();
    try {
      obj.put("id", id);
      obj.put("age", age);
      obj.put("sex", sex);
      obj.put("installId", installId);
      obj.put("priorityId", priorityId);
      obj.put("name", name);
      obj.put("code", code);
      obj.put("password", password);
      obj.put("updateTime", updateTime);
      obj.put("cityName", cityName);
      obj.put("lcd", lcd);
      obj.put("accountState", accountState);
      obj.put("phone", phone);
      obj.put("email", email);
      obj.put("state", state);
      obj.put("realName", realName);
      obj.put("address", address);
      obj.put("provinceName", provinceName);
      obj.put("savepassword", savepassword);
      obj.put("type", type);
      obj.put("sdkLoginType", sdkLoginType);
      obj.put("loginName", loginName);
      obj.put("loginPhone", loginPhone);
      obj.put("idCard", idCard);
      obj.put("onlineTime", onlineTime);
      obj.put("todayP", todayP);
      obj.put("monthP", monthP);
      obj.put("serverDateTime", serverDateTime);
      obj.put("createTime", createTime);
      obj.put("experienceTime", experienceTime);

    } catch (Exception e) {

    }
    // Any exception from put is swallowed, so the returned object holds every key put before the
    // failure.
    return obj;
  }
}
