/*
 * Stand-in for the ad SDK (not the real one, which cannot be had here): only the members that
 * com.sdk.SDKAd calls. Init succeeds, a requested reward video loads, is cached, and when shown
 * plays to its end and closes; every callback is posted to the main looper in that order.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static boolean initSuccess;
    private static TTAdManager adManager;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        adManager = new TTAdManager(config);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                initSuccess = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
