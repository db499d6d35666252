/*
 * Static helpers that build explicit Intents for the app's activities. launchLoginActivity picks
 * the topmost activity, or the application context when none is on top, and both paths go through
 * the same launchActivity.
 */
package com.solladex.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solladex.app.login.LoginFrame;
import com.solladex.base.HiManager;

/**
 * Starts the app's screens.
 */
public class ActivityUtil {

    public static void launchActivity(Context context, Class<?> cls) {
        launchActivity(context, cls, null);
    }

    /**
     * Starts cls with the bundle as its extras. A context that is not an Activity (the
     * application) starts it in a new task.
     */
    public static void launchActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // Android throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the login screen over the current activity (from the application when none is shown).
     */
    public static void launchLoginActivity() {
        Context context = HiManager.getTopActivity();
        // No activity on top, e.g. the app is in the background: the application context is used,
        // and it then gets NEW_TASK below.
        if (context == null) {
            context = HiManager.getContext();
        }
        launchActivity(context, LoginFrame.class);
    }
}
