/*
 * Holds the current user's real-name authentication flag, a sandbox flag, the server time, and
 * limit records kept in AuthInfoModel. The records come as a list plus one separate record set
 * through setAuthInfoArr. Every member is a plain setter or getter with no checks.
 */
package com.zalnolix.sdk.vo;

import java.util.ArrayList;
import java.util.List;

public class AuthInfo {
	
	public void setSandBox(boolean use){
		sandBox = use;
	}
	
	public boolean isSandBox(){
		return sandBox;
	}
	
	private boolean sandBox;
	//是否 实名认证
	public boolean realNameAuth;
	public  List<AuthInfoModel> authInfos;
	public AuthInfoModel authInfoModel;
	//服务器时间
	public  long serverDateTime;
	
	/**
	 * authInfos starts as an empty list, so it can be iterated without a null check until
	 * setAuthInfos replaces it. authInfoModel starts null and serverDateTime at zero.
	 */
	public  AuthInfo(){
		realNameAuth  =  false;
		sandBox = false;
		authInfos =  new ArrayList<AuthInfoModel>();
	}
	
	public void setRealNameAuth(boolean auth){
		realNameAuth = auth;
	}
	
	public boolean getRealNameAuth(){
		return realNameAuth;
	}
	
	public void setAuthInfos(List<AuthInfoModel> authInfo){
		// Keeps the caller's list itself rather than a copy, so later changes to it show through
		// getAuthInfos.
		authInfos =  authInfo;
	}
	
	public List<AuthInfoModel> getAuthInfos(){
		return authInfos;
	}
	//个人的认证信息
	public void setAuthInfoArr(AuthInfoModel authInfoArr){
		authInfoModel = authInfoArr;
	}
	
	public AuthInfoModel getAuthInfoArr(){
		return authInfoModel;
	}
	
	
	
	public void setServerDateTime(long time){
		serverDateTime =  time;
	}
	
	public long getServerDateTime(){
		return serverDateTime;
	}
	
	
	
	/**
	 * Every value, limits included, stays the string it was set with; nothing is converted or
	 * checked.
	 */
	public static class AuthInfoModel{
		
		public  String age;  //年龄
		public  String oncePLimit; //单次充值金额上限
		public  String monthPLimit;  //月充值金额上限
		public  String timeRange;
		public  String timeLimit;
		
		public void setAge(String years){
			age = years;
		}
		
		public String getAge(){
			return age;
		}
		
		public void setTimeLimit(String limit){
			timeLimit = limit;
		}
		
		public String getTimeLimit(){
			return timeLimit;
		}
		
		public void setMonthPLimit(String limit){
			monthPLimit = limit;
		}
		
		public String getMonthPLimit(){
			return monthPLimit;
		}
		
		public void setOncePLimit(String limit){
			oncePLimit = limit;
		}
		
		public String getOncePLimit(){
			return oncePLimit;
		}
		
		public void setTimeRange(String limit){
			timeRange = limit;
		}
		
		public String getTimeRange(){
			return timeRange;
		}
		
		
		
	}
	
	
	
}
