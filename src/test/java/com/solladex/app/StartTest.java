/*
 * Drives the launch path under Robolectric: the splash activity is built and its looper idled so
 * the ad fills its container, then four seconds of looper time let the countdown start the main
 * tab and finish the splash. The started intent is handed to openMainTab. The test then switches
 * between the home and mine tabs and taps the compress tile. It checks what a user would see
 * through the recursive texts/collect walk, and it checks the picker intent that the tile starts.
 */
package com.solladex.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solladex.app.ad.csj.CsjSplashActivity;
import com.solladex.app.main.MainTabFrame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start job as the README's start command runs it: the launcher's splash counts down into the
 * main tab, which shows the tool tiles and, on its second tab, the mine page.
 */
public class StartTest extends AppTestBase {

    @Test
    public void splashCountsDownIntoMainTabWithToolsAndMinePage() {
        CsjSplashActivity splash = Robolectric.buildActivity(CsjSplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue("the splash ad is shown", ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount() > 0);
        // peekNextStartedActivity leaves the queue intact, so the same intent is still there for
        // getNextStartedActivity after the clock moves; null here proves the splash starts nothing
        // before its countdown runs.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // Only posts due within these four seconds of main-looper time run, so the countdown must
        // end within them.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the countdown opens the main tab", next);
        assertEquals(MainTabFrame.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainTabFrame main = openMainTab(next);
        ShadowLooper.idleMainLooper();
        // Texts are gathered from the window's root view, so any shown text on the home page
        // counts, not only the tile's own label.
        List<String> home = texts(main.findViewById(R.id.main_video_compress).getRootView());
        System.out.println("Home page shows: " + home);
        assertTrue(home.contains("视频压缩"));

        main.findViewById(R.id.tab_mine).performClick();
        TextView name = main.findViewById(R.id.notice_name);
        assertTrue(name.isShown());
        System.out.println("Mine page shows: " + texts(name.getRootView()));
        // The notice name is read right after the click with no idle, so the mine page must be
        // filled during the click itself.
        assertEquals("请登录", name.getText().toString());

        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.main_video_compress).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        // The pick must use this exact request code, or the frame's result handler would not match
        // it.
        assertEquals(10013, pick.requestCode);
    }

    /**
     * Returns the non-empty texts of all shown TextViews under root in depth-first pre-order, so
     * index 0 is the first text in layout order; a hidden root gives an empty list.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown also checks every ancestor, so a hidden branch is skipped whole and none of its
        // descendants is visited.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
