/*
 * Package-private contract that SDKApi implements and calls through: initialization with the game
 * activity, login, logout, payment, server reporting, and forwarding of activity lifecycle and
 * back-button events.
 */
package com.sdk;

import android.content.Intent;

import demo.MainActivity;

interface SDKBase {
	public void Init(MainActivity Act);
	public void Login();
	public void Logout();
	public void OnPause();
	public void OnResume();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onDestroy();
	public void onRestart();
	public void onStart();
	public void onStop();
	public void onNewIntent(Intent intent);
	public void onBackPressed();
	public void Pay(String customorderid, String ProductGuid, String ProductPrice, String productname, String callBackData);
    public void onReportGame(String ServerName);
}
