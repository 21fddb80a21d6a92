/*
 * Carries one request's url, body, tag, raw reply and parsed object.
 */
package com.zalnolix.sdk.net;

/**
 * 网络请求结果
 * 
 */
public class CallBackResult {

	public String url;
	public String param;
	public int tag;
	public String backString;
	public Object obj;
}
