/*
 * Stand-in for the ad SDK (not the real one, which cannot be had here): only the members that
 * com.sdk.SDKAd calls. Init succeeds, a requested reward video loads, is cached, and when shown
 * plays to its end and closes; every callback is posted to the main looper in that order.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private final TTAdConfig config;

    TTAdNative(TTAdConfig config) {
        this.config = config;
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (slot.codeId == null || slot.codeId.isEmpty()) {
                    listener.onError(40004, "no ad slot");
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(slot.codeId);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
