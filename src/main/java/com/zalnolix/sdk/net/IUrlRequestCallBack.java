/*
 * Receives the start, end and failure events of an HttpRequestAsyncTask.
 */
package com.zalnolix.sdk.net;

public interface IUrlRequestCallBack {	
	    public void urlRequestStart(Object result);
		public void urlRequestEnd(CallBackResult result);
		public void urlRequestException(Object result);
	
}
