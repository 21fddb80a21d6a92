/*
 * Stand-in for the ad SDK (not the real one, which cannot be had here): only the members that
 * com.sdk.SDKAd calls. Init succeeds, a requested reward video loads, is cached, and when shown
 * plays to its end and closes; every callback is posted to the main looper in that order.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(config);
    }
}
