/*
 * Exercises the ads as a user meets them: the bottom banner of the mine and tool pages, the
 * interstitial of the main tab, and reward videos that grant one pass through a gated tool run.
 * The CSJ full-screen ad is shadowed, so its show call is recorded rather than played; the SDK
 * package is instrumented so that shadow can apply. Tool frames are built around a made clip.
 * tapWatchAd and watch drive the gate prompt and the ad activity, and PhoApplication.isAllow
 * carries the pass. Reward counts are checked both in prefs and on the server.
 */
package com.solladex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.gson.Gson;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.solladex.app.ad.csj.CsjRewardVideoActivity;
import com.solladex.app.ad.gdt.GdtRewardVideoActivity;
import com.solladex.app.frame.BuyVipFrame;
import com.solladex.app.frame.VideoMP3Frame;
import com.solladex.app.main.MainTabFrame;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.base.util.FileUtils;
import com.solladex.ui.custom.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad jobs as a user meets them: the bottom banner from CSJ and GDT in turn, the
 * interstitial of the main tab, and the reward videos that let one gated action through. (The
 * splash is StartTest's.)
 */
@Config(shadows = AdTest.ShadowFullScreenVideoAd.class, instrumentedPackages = "com.bytedance.sdk.openadsdk")
public class AdTest extends AppTestBase {

    /** Notes the activities the CSJ stand-in is asked to show a full-screen (interstitial) ad on. */
    @Implements(value = TTFullScreenVideoAd.class, isInAndroidSdk = false)
    public static class ShadowFullScreenVideoAd {
        /**
         * Static and shared by all tests and instances; only the interstitial test clears it
         * before reading.
         */
        static final List<Activity> shownOn = new ArrayList<>();

        @Implementation
        protected void showFullScreenVideoAd(Activity activity) {
            // The SDK's show call is replaced, so no ad plays and only the target activity is
            // recorded.
            shownOn.add(activity);
        }
    }

    @Test
    public void bottomBannerOfTheMinePageAndAToolPageComesFromCsjAndGdtInTurn() throws Exception {
        MainTabFrame main = openMainTab();
        main.findViewById(R.id.tab_mine).performClick();
        // One second of posted work lets the banner load and attach before the container is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup first = page(main.findViewById(R.id.notice_name)).findViewById(R.id.bannerContainer);
        assertEquals(1, first.getChildCount());
        // The check is on the exact class: the CSJ banner arrives as a plain View, not a subclass.
        assertEquals("a CSJ express banner", View.class, first.getChildAt(0).getClass());
        assertTrue(first.isShown());

        ViewGroup second = bannerContainer(toolFrame(VideoMP3Frame.class, makeClip("clip.mp4", 1, 160, 120).getPath()));
        assertEquals(1, second.getChildCount());
        assertTrue("then a GDT banner", second.getChildAt(0) instanceof UnifiedBannerView);
        assertTrue(second.isShown());
        // After the pair the turn flag reads false; the default of true makes a missing key fail.
        assertFalse(HiManager.getBean(SharedPrefManager.class).getBooleanByKey("ad_ba_num", true));
    }

    @Test
    public void interstitialShowsOnHomeAndMineForAFreeUserButNotForAVip() {
        ShadowFullScreenVideoAd.shownOn.clear();
        cacheUser(server.addUser("小明"));
        User free = HiManager.getBean(InfoCache.class).getUserInfo();
        MainTabFrame main = openMainTab();
        ShadowLooper.idleMainLooper();
        // One show each for the home and mine pages, both on the same activity.
        assertEquals("home and mine page", Arrays.asList(main, main), ShadowFullScreenVideoAd.shownOn);
        // The mine page's refresh of the free user lands before the VIP signs in.
        waitUntil(() -> HiManager.getBean(InfoCache.class).getUserInfo() != free);

        // A VIP's new main tab adds no show, so the count stays at two.
        Map<String, Object> vip = server.addUser("会员");
        server.updateUser((String) vip.get("token"), "user_end_time", "2099-12-31 23:59:59");
        cacheUser(server.user((String) vip.get("token")));
        openMainTab();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ShadowFullScreenVideoAd.shownOn.size());
    }

    @Test
    public void eachRewardVideoLetsOneGatedRunThroughAndTheNextOneAsksAgain() throws Exception {
        User user = loginUser("wx-free-user");
        VideoMP3Frame frame = toolFrame(VideoMP3Frame.class, makeClip("clip.mp4", 1, 160, 120).getPath());
        View run = frame.findViewById(R.id.btn_commit);

        // The first reward of the test is served by CSJ.
        Intent csj = tapWatchAd(frame, run);
        assertEquals(CsjRewardVideoActivity.class.getName(), csj.getComponent().getClassName());
        watch(CsjRewardVideoActivity.class, csj);
        assertTrue(PhoApplication.isAllow);
        // The ad allowance in prefs drops from its default of 10 to 9, and the server's score
        // rises to 1; both are read at once here.
        assertEquals(9, HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10));
        assertEquals(1, ((Number) server.user(user.getToken()).get("pic_score")).intValue());

        // This run spends the pass: it saves an mp3 to the camera directory, which the probe shows
        // holds an audio stream, and it clears isAllow.
        run.performClick();
        waitUntil(() -> toastShown("已保存到系统相册"));
        assertFalse("the pass is used up", PhoApplication.isAllow);
        File[] saved = new File(FileUtils.getCameraDirectory()).listFiles((d, n) -> n.endsWith(".mp3"));
        assertEquals(1, saved.length);
        assertEquals("audio", probe(saved[0], "stream=codec_type"));

        // The next run prompts again, and this time GDT serves the ad, taking the allowance to 8.
        Intent gdt = tapWatchAd(frame, run);
        assertEquals(GdtRewardVideoActivity.class.getName(), gdt.getComponent().getClassName());
        watch(GdtRewardVideoActivity.class, gdt);
        assertTrue(PhoApplication.isAllow);
        assertEquals(8, HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10));
        // The second score is polled rather than read right after the video closes.
        waitUntil(() -> ((Number) server.user(user.getToken()).get("pic_score")).intValue() == 2);
    }

    @Test
    public void theCsjRewardVideoClosesWhenItsUseReportFails() throws Exception {
        loginUser("wx-free-user");
        VideoMP3Frame frame = toolFrame(VideoMP3Frame.class, makeClip("clip.mp4", 1, 160, 120).getPath());
        Intent csj = tapWatchAd(frame, frame.findViewById(R.id.btn_commit));
        // With the server stopped, the CSJ video's report fails, yet the activity must still
        // finish and the pass still be granted.
        server.stop();
        watch(CsjRewardVideoActivity.class, csj);
        assertTrue(PhoApplication.isAllow);
    }

    @Test
    public void thePromptsVipViewOpensBuyVip() throws Exception {
        loginUser("wx-free-user");
        VideoMP3Frame frame = toolFrame(VideoMP3Frame.class, makeClip("clip.mp4", 1, 160, 120).getPath());
        frame.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The VIP view starts BuyVipFrame and closes the prompt without granting a pass.
        prompt.findViewById(R.id.user_vip).performClick();
        assertEquals(BuyVipFrame.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prompt.isShowing());
        assertFalse(PhoApplication.isAllow);
    }

    /** Taps the gated button, meets the prompt and taps its watch-ad view; the ad's intent. */
    private static Intent tapWatchAd(Activity frame, View gated) {
        gated.performClick();
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Only a free user's CustomDialog has the watch-ad view this helper taps.
        assertTrue("a free user meets the prompt", prompt instanceof CustomDialog && prompt.isShowing());
        prompt.findViewById(R.id.user_ad).performClick();
        assertFalse(prompt.isShowing());
        // The ad activity is started from the frame, so its intent is the frame's next started
        // one.
        return shadowOf(frame).getNextStartedActivity();
    }

    private static void watch(Class<? extends Activity> cls, Intent intent) {
        Activity ad = Robolectric.buildActivity(cls, intent).setup().get();
        // Returns only after the ad activity has finished itself.
        waitUntil(ad::isFinishing);
    }

    private static <T extends Activity> T toolFrame(Class<T> cls, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("path", path);
        T frame = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs main-thread work delayed by up to a second of the frame's start, such as the banner
        // the banner test reads.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return frame;
    }

    private static ViewGroup bannerContainer(Activity frame) {
        return frame.findViewById(R.id.bannerContainer);
    }

    private static void cacheUser(Map<String, Object> user) {
        Gson gson = new Gson();
        // The server's map goes through JSON into a User, and its token is saved under the key the
        // app reads.
        HiManager.getBean(InfoCache.class).setUserInfo(gson.fromJson(gson.toJson(user), User.class));
        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", (String) user.get("token"));
    }
}
