/*
 * Stand-in for the ad SDK (not the real one, which cannot be had here): only the members that
 * com.sdk.SDKAd calls. Init succeeds, a requested reward video loads, is cached, and when shown
 * plays to its end and closes; every callback is posted to the main looper in that order.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    final String codeId;
    final int orientation;

    private AdSlot(String codeId, int orientation) {
        this.codeId = codeId;
        this.orientation = orientation;
    }

    public static class Builder {
        private String codeId;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, orientation);
        }
    }
}
