/*
 * Facade that the activity calls. Init builds the account and payment manager (an SDKHuanXi) and
 * the ad helper, and every other call forwards to one or both of them, so Init must run first or
 * the fields are null. Pay and onShowVideo pass through one shared 3-second click throttle.
 */
package com.sdk;

import android.content.Intent;

import demo.MainActivity;

public class SDKApi implements SDKBase{
	private SDKBase sdkManager;
	private SDKAd sdkAd;
	// 上次点击时间
	public long lastClickTime;
	
	@Override
	public void Init(MainActivity Act) {
		sdkManager = new SDKHuanXi();
		sdkManager.Init(Act);
		sdkAd = new SDKAd();
		sdkAd.Init(Act);
	}
	
	@Override
	public void Login() {
		sdkManager.Login();
	}
	@Override
	public void Logout(){
		sdkManager.Logout();
	}
	
	@Override
	public void Pay(String customorderid, String ProductGuid, String ProductPrice, String productname, String callBackData) {
		if(isValidHits()){
			sdkManager.Pay(customorderid, ProductGuid, ProductPrice, productname, callBackData);
		}
	}
	@Override
	public void onReportGame(String ServerName) {
		sdkManager.onReportGame(ServerName);
	}
	@Override
	public void OnPause() {
		sdkManager.OnPause();
	}
	@Override
	public void OnResume() {
		sdkManager.OnResume();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sdkManager.onActivityResult(requestCode, resultCode, data);
	}
    public void onDestroy(){
		sdkManager.onDestroy();
		sdkAd.onDestroy();
	}
	@Override
	public void onRestart() {
		sdkManager.onRestart();
	}
	@Override
	public void onStart() {
		sdkManager.onStart();
	}
	@Override
	public void onStop() {
		sdkManager.onStop();
	}
	@Override
	public void onNewIntent(Intent intent) {
		sdkManager.onNewIntent(intent);
	}
	@Override
	public void onBackPressed() {
		sdkManager.onBackPressed();
	}
	public void onShowVideo(){
		if (isValidHits()){
			sdkAd.showVideo();
		}
	}
	public boolean isValidHits(){
		long curClickTime = System.currentTimeMillis();
		// lastClickTime starts at 0, so the first call passes; e.g. a Pay at t followed by
		// onShowVideo at t+2500 ms is dropped, while one at t+3001 ms goes through.
		if ((curClickTime - lastClickTime) > 3000) {
			lastClickTime = System.currentTimeMillis();
			return true;
		}else{
			return false;
		}
	}
}
