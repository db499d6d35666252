/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk: the real SDK is not served.
 * AdSlot only carries the request settings the app sets; the stand-in uses the code id, the
 * express size and the ad count, and keeps the rest without effect. No network.
 */
package com.bytedance.sdk.openadsdk;

/**
 * One ad request, built with {@link Builder}.
 */
public class AdSlot {

    public static final int TYPE_BANNER = 1;

    String codeId;
    float expressWidth;
    float expressHeight;
    boolean supportDeepLink;
    String userId;
    int orientation;
    int imageWidth;
    int imageHeight;
    int adCount = 1;
    int nativeAdType;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /** Size wanted for an express (template) ad, in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        /** Image size wanted, in px. */
        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setNativeAdType(int type) {
            slot.nativeAdType = type;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
