/*
 * Holds the result of a real-name verification request as public fields with matching getters and
 * setters. It is Serializable, so an instance can be passed or stored as a whole.
 */
package com.zalnolix.sdk.realNameRegister;

import java.io.Serializable;

public class HuanXi_RealNameBean implements Serializable{
	public String success;
	public String resCode;
	public String Msg;
	/**
	 * The Integer fields stay null until they are set, so unboxing them to int needs a null check
	 * first.
	 */
	public Integer onlineLimit;
	public Integer PLimit;
	public void setSuccess(String success) {
		this.success = success;
	}
	public String getSuccess() {
		return success;
	}
	public void setResCode(String resCode) {
		this.resCode = resCode;
	}
	public String getResCode() {
		return resCode;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public String getMsg() {
		return Msg;
	}
	public void setOnlineLimit(Integer onlineLimit) {
		this.onlineLimit = onlineLimit;
	}
	public Integer getOnlineLimit() {
		return onlineLimit;
	}
	public void setPLimit(Integer pLimit) {
		PLimit = pLimit;
	}
	public Integer getPLimit() {
		return PLimit;
	}
}
