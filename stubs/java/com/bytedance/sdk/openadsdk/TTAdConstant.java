/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk: the real SDK is not served.
 * The constants the app names.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    /** Interaction type of an ad that downloads an app (the blank ads report 0). */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }

    /** Where a reward video is shown. */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
