/*
 * Stand-in for the QQ sign-in SDK, com.tencent.tauth: the real SDK is not served, and QQ is not
 * asked. login() succeeds at once with a made-up openid and access token (random hex), which
 * getOpenId()/getAccessToken() then return until logout(). One instance per app id, so every
 * createInstance with that id sees the same login.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {

    private static final Map<String, Tencent> INSTANCES = new HashMap<>();

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    /**
     * Makes up an openid and an access token and answers onComplete with a JSONObject holding
     * them as "openid" and "access_token". The answer comes at once when called on the main
     * thread, else it is posted to it. Returns 0.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        // Each login gets a new openid, so the same person comes back as a different user every
        // time. QQ keeps one fixed openid per account for each app.
        openId = randomHex();
        accessToken = randomHex();
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", openId);
            response.put("access_token", accessToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(response);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            answer.run();
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * login() never goes through an activity result, so there is nothing to handle.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // This stub always returns false. The QQ SDK passes the login result carried in data on to
        // listener.
        return false;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
