/*
 * Process-wide registry holding a lazy per-class instance cache, the application context and the
 * most recently resumed Activity. init must run from the Application before getContext or
 * getTopActivity return anything; getBean works without it. The top Activity is cleared only when
 * that same Activity is destroyed, so a paused or stopped one can still be returned.
 */
package com.solladex.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局管理：单例对象、应用上下文和当前Activity
 */
public class HiManager {

    private static final Map<Class<?>, Object> sBeans = new HashMap<>();
    private static Context sContext;
    private static Activity sTopActivity;

    /**
     * One instance per class, made through its no-arg constructor on first use.
     */
    public static synchronized <T> T getBean(Class<T> c) {
        Object bean = sBeans.get(c);
        if (bean == null) {
            try {
                // Needs an accessible no-arg constructor. Any failure surfaces as
                // IllegalStateException, and nothing is cached.
                bean = c.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + c.getName(), e);
            }
            sBeans.put(c, bean);
        }
        // Each entry is stored under the class that created it, so this cast always succeeds.
        return c.cast(bean);
    }

    /**
     * Forgets every bean, keeps the application context and follows the resumed Activity.
     */
    public static void init(Application app) {
        // Taking the class lock keeps the clear from racing with getBean, which is synchronized on
        // the same monitor.
        synchronized (HiManager.class) {
            sBeans.clear();
        }
        sContext = app.getApplicationContext();
        sTopActivity = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sTopActivity == activity) {
                    sTopActivity = null;
                }
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getTopActivity() {
        return sTopActivity;
    }
}
