/*
 * Wraps a rewarded-video ad library for the game activity. Init starts the library asynchronously
 * and records success in mIsInitSucc, and showVideo only requests an ad once that flag is set. A
 * load request reports back through mLoadRewardVideoAdListener, which shows the ad once it is
 * cached and attaches mRewardAdInteractionListener. That listener sets mIsVideoComplete when the
 * video finishes or is skipped. When the ad closes, it sends an adComplete message with code 337
 * to the web layer, but only if that flag is set.
 */
package com.sdk;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import demo.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAd{
	/**
	 * Static, so every SDKAd instance shares the last activity passed to Init; both listeners read
	 * it, so Init must run before showVideo.
	 */
	public static MainActivity mMainActivity = null;
	private static final String TAG = "SDKAd";

	// 激励视频广告位id
	private String mCodeId = "YOUR_CODE_ID";
	/**
	 * Stays false if init fails or has not yet called back, which makes showVideo only log and
	 * return.
	 */
	private boolean mIsInitSucc;
	// 视频播放完成
	private boolean mIsVideoComplete;
	
	public void Init(MainActivity act){
		mMainActivity = act;
		// 初始化SDK
		TTAdSdk.init(act,
				buildConfig(act),
				new TTAdSdk.InitCallback() {
					@Override
					public void success() {
						Log.i(TAG, "success: " + TTAdSdk.isInitSuccess());
						mIsInitSucc = true;
					}

					@Override
					public void fail(int code, String msg) {
						Log.i(TAG, "fail:  code = " + code + " msg = " + msg);

					}
				});
	}
	
	private static TTAdConfig buildConfig(Context context) {
		return new TTAdConfig.Builder()
				.appId("YOUR_APP_ID")
				.useTextureView(true) //使用TextureView控件播放视频
				.allowShowNotify(true) //是否允许sdk展示通知栏提示
				.debug(true) //调试模式
				.directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
				.supportMultiProcess(false) //是否支持多进程，true支持
		        .needClearTaskReset()
		        .asyncInit(true)
				.build();
	}

	/**
	 * 播放视频
	 */
	protected void showVideo() {
		Log.i(TAG, "success:  showVideo ");
		if (mIsInitSucc) {
			// Reset for each request so that a completion from an earlier ad cannot trigger the
			// reward message for this one.
			mIsVideoComplete = false;
			TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mMainActivity);
			AdSlot adSlot = new AdSlot.Builder()
					.setCodeId(mCodeId)
					.setOrientation(2)
					.build();
			mTTAdNative.loadRewardVideoAd(adSlot, mLoadRewardVideoAdListener);
		} else {
			Log.i(TAG, "success:  showVideo fail ");
		}
	}
	//步骤1:广告list接口回调，获得TTRewardVideoAd对象
	private TTAdNative.RewardVideoAdListener mLoadRewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
		//视频加载回调
		@Override
		public void onError(int code, String message) {
			Log.i(TAG, "onError:  code= " + code);
		}
		//视频加载回调，可获得TTRewardVideoAd对象
		@Override
		public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
			// Loading alone shows nothing; showing waits for the cached callback below.
			Log.i(TAG, "success:  onRewardVideoAdLoad ");
		}
		//视频缓存到本地的回调
		@Override
		public void onRewardVideoCached() {

		}
		//视频缓存到本地的回调，缓存完成后播放视频
		@Override
		public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
			Log.i(TAG, "success:  onRewardVideoCached ");
			ttRewardVideoAd.setRewardAdInteractionListener(mRewardAdInteractionListener);
			// The interaction listener is attached before the show call so that its callbacks
			// apply to this playback.
			ttRewardVideoAd.showRewardVideoAd(mMainActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
		}
	};
	//步骤4:添加视频广告的交互回调
	private TTRewardVideoAd.RewardAdInteractionListener mRewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
		@Override
		public void onAdShow() {
			Log.i(TAG, "success:  showVideo onAdShow ");
		}

		@Override
		public void onAdVideoBarClick() {
			Log.i(TAG, "success:  showVideo onAdVideoBarClick ");
		}

		@Override
		public void onAdClose() {
			Log.i(TAG, "success:  showVideo onAdClose ");
			// 判断是否播放广告完成
			if (mIsVideoComplete) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("tag", "adComplete");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mMainActivity.sendMessageToH5(337, jsonObject);
			}
		}

		@Override
		public void onVideoComplete() {
			Log.i(TAG, "success:  showVideo onVideoComplete ");
			mIsVideoComplete = true;
		}

		@Override
		public void onVideoError() {
			Log.i(TAG, "success:  showVideo onVideoError ");
		}

		@Override
		public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

		}

		//视频播放时跳过回调
		@Override
		public void onSkippedVideo() {
			// A skip counts the same as a full view here, so closing after skipping still sends
			// the 337 message.
			mIsVideoComplete = true;
		}
	};
	
	public void onDestroy(){
		
	}
}
