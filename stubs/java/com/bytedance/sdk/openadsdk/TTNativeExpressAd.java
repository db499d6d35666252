/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk: the real SDK is not served.
 * A blank express (template) ad, such as a banner: render() reports onRenderSuccess with a blank
 * View of the slot's express size (dp), and that size, on the main thread. Interaction type 0; no
 * dislike, no click, no slides.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {

    private final Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** Kept without effect: there is a single blank slide. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /**
     * Posts onRenderSuccess(blank view of width x height dp, width, height) to the listener set by
     * then, so the listener may be set right after this call.
     */
    public void render() {
        TTAdNative.postMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    View view = new View(context);
                    float density = context.getResources().getDisplayMetrics().density;
                    view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
                    listener.onRenderSuccess(view, width, height);
                }
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Kept only: the blank ad offers no dislike. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** Drops the listeners, so a render still on its way reports nothing. */
    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }

    /**
     * This stub always returns 0, while the real SDK returns the loaded ad's interaction type,
     * such as TTAdConstant.INTERACTION_TYPE_DOWNLOAD. Code that branches on download ads therefore
     * never takes that branch here.
     */
    public int getInteractionType() {
        return 0;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
