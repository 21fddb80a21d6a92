/*
 * Lazily created singleton that starts one HttpRequestAsyncTask per doPost call; the overloads
 * differ in whether they pass a token or a JSON parser. The task calls urlRequestStart before it
 * runs and posts the body through CustomerHttpClient on its background thread. It can parse the
 * reply with the IJsonParse, then calls urlRequestEnd, or urlRequestException for an empty reply.
 */
package com.zalnolix.sdk.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class HttpUtil {
	private static HttpUtil instance;

	private HttpUtil() {
	}

	public static HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}



	/**
	 * The argument order here is (url, callback, params), unlike the (url, params, callback,
	 * parse) overload below.
	 */
	public void doPost(Context context, String url,IUrlRequestCallBack callback,String params) {
		// A null or empty url starts no task and calls no callback.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new HttpRequestAsyncTask(context, callback,params).execute(url);
	}

	public void doPost(Context context, String url, String params,IUrlRequestCallBack callback, IJsonParse parse) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Log.e("HttpRequestAsyncTask", "doPost: "+url+" params"+params+" parse"+parse);
		new HttpRequestAsyncTask(context, callback,params,parse).execute(url);
	}
	

	public void doPost(Context context, int token, String url, String params,
			IUrlRequestCallBack callback) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new HttpRequestAsyncTask(context, token, callback, params)
				.execute(url);
	}

	/**
	 * 异步网络请求处理
	 * 
	 * 
	 */
	class HttpRequestAsyncTask extends PreReadTask<String, Integer, CallBackResult> {
		private IUrlRequestCallBack callback;
		private Context context;
		private String postString;
		private Map<String, String> post;
		private String url = null;
		/**
		 * Stays -2 unless the token overload sets it. onPostExecute treats tag -1 as failure, so a
		 * caller token of -1 would send every reply to urlRequestException.
		 */
		private int token = -2;
		private CallBackResult result;
		private IJsonParse parser;
		private static final String TAG = "HttpRequestAsyncTask";

		public HttpRequestAsyncTask(Context context, int token,IUrlRequestCallBack callback, String postString) {
			this.context = context;
			this.token = token;
			this.callback = callback;
			this.postString = postString;
		}



		public HttpRequestAsyncTask(Context context,IUrlRequestCallBack callback,String params) {
			this.context = context;
			this.callback = callback;
			this.postString = params;
		}

		public HttpRequestAsyncTask(Context context,IUrlRequestCallBack callback,String postString,IJsonParse parser) {
			this.context = context;
			this.callback = callback;
			this.postString = postString;
			this.parser = parser;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null) {
				// url is still null here, because it is only read from execute's argument in
				// doInBackground.
				callback.urlRequestStart(url);
			}
		}

		@Override
		protected CallBackResult doInBackground(String... params) {
			if(params != null && params.length > 0)
			{
				url = params[0];
			}
			result = new CallBackResult();
			result.url = url;
			result.tag = token;
			result.param = postString;
			Mlog.e(TAG, "--post---->"+"url="+url+"---token="+token+"---postString="+postString);
			
			String json = null;
			// Without a body nothing is sent; json stays null and the result is reported as a
			// failure below.
			if (postString != null)
			{
				json = CustomerHttpClient.postByString(url, postString);
			}

			if (TextUtils.isEmpty(json))
			{
				// Marks the empty reply so onPostExecute sends it to urlRequestException.
				result.tag = -1;
				return result;
			}

			if (parser != null)
			{
				// Parsing runs on the background thread. A null return leaves obj null, and
				// DoNetWork's parser mode then returns without toast or callback.
				result.obj = parser.parseJesonByUrl(json, url);
			}
			
			result.backString = json;
			return result;
		}

		

		@Override
		protected void onPostExecute(CallBackResult result) {
			if (callback == null) {
				return;
			}
			if (result.tag == -1) {			
				callback.urlRequestException(result);
			} else {
				callback.urlRequestEnd(result);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (callback != null && values != null && values.length > 0
					&& values[0] == -1 && token != -1) {
				callback.urlRequestStart(result);
			}
		}

	}

}
