/*
 * Each test opens MainTabFrame against AppTestBase's server and checks two things: what the server
 * was asked (its requests() log and banner click counts) and what the screens show. Tests that
 * need different data call serveEdited before opening the tab. It rewrites a copy of data.json
 * with a regex and restarts the server. Tests that need a signed-in user call cacheUser, which
 * adds the user on the server and stores it where the app keeps a signed-in user. The Config
 * annotation installs AdTest's full-screen video shadow, so its static shownOn list can be
 * checked.
 */
package com.solladex.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solladex.app.main.MainTabFrame;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.server.AppServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend jobs of the main tab: home banners, the channel config and the mine page
 * refresh, against the server stand-in; and the rule they rest on, that an error answer reaches
 * the toast and takes the loading view down.
 */
@Config(shadows = AdTest.ShadowFullScreenVideoAd.class, instrumentedPackages = "com.bytedance.sdk.openadsdk")
public class BackendTest extends AppTestBase {

    /**
     * Each tap is followed by a wait on the server's click count for that banner id, so the click
     * request has landed before the started activity is read.
     */
    @Test
    public void homeBannersShowAndATapRecordsTheClickAndOpensTheWebPage() {
        MainTabFrame main = openMainTab();
        ViewGroup row = bannerRow(main);
        waitUntil(() -> row.getChildCount() == 2);
        assertTrue(StartTest.texts(row).contains("开通会员，去水印不限次数"));

        row.getChildAt(0).performClick();
        waitUntil(() -> server.bannerClicks("1") == 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.example.com/vip-offer.html"), web.getData());

        row.getChildAt(1).performClick();
        waitUntil(() -> server.bannerClicks("2") == 1);
        // getNextStartedActivity removes the intent it returns, so after the first banner's intent
        // was taken, null means the second tap started nothing.
        assertNull("only a Web banner opens a page", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anEmptyBannerListHidesTheBannerStrip() throws Exception {
        // The pattern matches the first "banners" array up to its first closing bracket and
        // replaces it with an empty one, because [^\]]* cannot cross a ']'. For example,
        // "banners": [ {...}, {...} ] becomes "banners": [].
        serveEdited(data -> data.replaceFirst("\"banners\": \\[[^\\]]*\\]", "\"banners\": []"));
        MainTabFrame main = openMainTab();
        View banner = main.findViewById(R.id.banner);
        waitUntil(() -> banner.getVisibility() == View.GONE);
        // Exactly one getBanner request is made, so the empty answer is not asked for again.
        assertEquals(1, Collections.frequency(server.requests(), "apps/page/getBanner"));
    }

    @Test
    public void channelConfigReachesInfoCacheAndTheMinePageShowsVipRowAndCounts() {
        // cacheUser copies the user before pic_score is raised to 3, so a 3 on the mine page means
        // the page fetched the user from the server again.
        Map<String, Object> user = cacheUser("小明");
        server.updateUser((String) user.get("token"), "pic_score", 3);
        MainTabFrame main = openMainTab();
        ChannelInfo info = HiManager.getBean(InfoCache.class).getChannelInfo();
        assertEquals("default", info.getChannel());
        assertEquals(1, info.getOpen_pay());
        assertEquals(1, info.getOpen_screen_ad());
        assertEquals("123456789", info.getQq_im_account());

        main.findViewById(R.id.tab_mine).performClick();
        // Runs the delayed tasks of the tab switch one second ahead before the mine page's views
        // are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView score = main.findViewById(R.id.use_score);
        waitUntil(() -> score.isShown() && score.getText().toString().equals("图片去水印次数：3"));
        assertTrue(main.findViewById(R.id.notice_buy_view).isShown());
        ViewGroup mineBanner = page(score).findViewById(R.id.bannerContainer);
        assertEquals("the mine page's own bottom banner", 1, mineBanner.getChildCount());
        assertTrue(mineBanner.isShown());
    }

    @Test
    public void aChannelWithoutPayAndAdsShowsALoggedOutUserNoVipRowNoInterstitialNoBanner() throws Exception {
        // replaceFirst changes only the first occurrence of each key, so any later "open_pay" or
        // "open_screen_ad" in the data keeps its value.
        serveEdited(data -> data.replaceFirst("\"open_pay\": 1", "\"open_pay\": 0")
                .replaceFirst("\"open_screen_ad\": 1", "\"open_screen_ad\": 0"));
        // shownOn is static and survives between tests, so it is cleared before this main tab
        // could add to it.
        AdTest.ShadowFullScreenVideoAd.shownOn.clear();
        MainTabFrame main = openMainTab();
        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Collections.emptyList(), AdTest.ShadowFullScreenVideoAd.shownOn);
        // Texts are gathered from the root view, so the whole window is searched, not just the
        // mine page.
        List<String> shown = StartTest.texts(main.findViewById(R.id.notice_name).getRootView());
        assertTrue(shown.contains("请登录"));
        assertFalse(shown.contains("退出登录") || shown.contains("图片去水印次数：0"));
        assertFalse(main.findViewById(R.id.notice_favor).isShown());
        assertFalse(main.findViewById(R.id.notice_buy_view).isShown());
        assertEquals(0, ((ViewGroup) page(main.findViewById(R.id.notice_name)).findViewById(R.id.bannerContainer)).getChildCount());
    }

    @Test
    public void whenTheChannelConfigCannotBeFetchedThePagesAreStillBuilt() {
        // The server is stopped before the tab opens, so the config request fails. openMainTab
        // still returning (it waits for two pages) and the compress button being shown prove the
        // pages were built, while InfoCache keeps no channel info.
        server.stop();
        MainTabFrame main = openMainTab();
        assertNull(HiManager.getBean(InfoCache.class).getChannelInfo());
        assertTrue(main.findViewById(R.id.main_video_compress).isShown());
    }

    @Test
    public void pullToRefreshAsksTheServerForTheUserAndRedrawsTheHeader() {
        Map<String, Object> user = cacheUser("小明");
        MainTabFrame main = openMainTab();
        main.findViewById(R.id.tab_mine).performClick();
        TextView name = main.findViewById(R.id.notice_name);
        // Asked when the page is built.
        waitUntil(() -> getInfoCount() == 1 && name.getText().toString().equals("小明"));

        // The nick name changes only on the server, so the header can show the new name only if
        // the pull makes a second getInfo request.
        server.updateUser((String) user.get("token"), "nick_name", "小红");
        pullToRefresh(main);
        waitUntil(() -> getInfoCount() == 2 && name.getText().toString().equals("小红"));
        // pullToRefresh turned the spinner on itself, so false here shows the page turned it off
        // after the answer.
        assertFalse("the spinner stops", refreshLayout(main).isRefreshing());
        assertEquals("小红", HiManager.getBean(InfoCache.class).getUserInfo().getNick_name());
    }

    @Test
    public void withoutAUserTheMinePageAsksNothing() {
        MainTabFrame main = openMainTab();
        main.findViewById(R.id.tab_mine).performClick();
        pullToRefresh(main);
        // Waiting for the config request lets the main tab's own calls land first, so a getInfo
        // count of 0 is meaningful and not just early.
        waitUntil(() -> server.requests().contains("apps/common/getApkChannelConfig"));
        assertFalse(refreshLayout(main).isRefreshing());
        assertEquals(0, getInfoCount());
        assertEquals("请登录", ((TextView) main.findViewById(R.id.notice_name)).getText().toString());
    }

    @Test
    public void anErrorAnswerReachesTheToastAndTakesTheLoadingViewDown() throws Exception {
        MainTabFrame main = openMainTab();
        main.findViewById(R.id.tab_mine).performClick();
        // Signed in, but the account is then gone on the server (deleted from another device).
        Map<String, Object> user = cacheUser("小明");
        // The app's cached user and saved token are left as they were, so the app still acts
        // signed in while the server no longer knows the account.
        post("apps/user/deleteUser", "id=" + user.get("id"), (String) user.get("token"));

        main.findViewById(R.id.notice_out_view).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the confirmation dialog carries on with the action, and the
        // action's request then meets the deleted account.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> toastShown("请先登录"));
        Dialog loading = null;
        // Keeps the last ProgressDialog among every dialog shown in this test. With none, loading
        // stays null and the cast in the next assertion fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            loading = d instanceof ProgressDialog ? d : loading;
        }
        assertEquals("加载中...", shadowOf((ProgressDialog) loading).getMessage().toString());
        assertFalse("the error takes the loading view down", loading.isShowing());
    }

    /** Keeps a server user as the app keeps a signed-in one (memory cache and saved token). */
    private Map<String, Object> cacheUser(String nickName) {
        // server.addUser returns a map. Writing it to JSON and reading it back as User turns keys
        // with the same names into fields.
        Map<String, Object> user = server.addUser(nickName);
        Gson gson = new Gson();
        HiManager.getBean(InfoCache.class).setUserInfo(gson.fromJson(gson.toJson(user), User.class));
        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", (String) user.get("token"));
        return user;
    }

    private int getInfoCount() {
        // Counts exact path entries in the server's request log, one per getInfo request.
        return Collections.frequency(server.requests(), "apps/user/getInfo");
    }

    private static ViewGroup bannerRow(MainTabFrame main) {
        ViewGroup banner = main.findViewById(R.id.banner);
        // The banner's first child's first child is the row holding one view per banner, two with
        // the default data.
        return (ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    private static SwipeRefreshLayout refreshLayout(MainTabFrame main) {
        return main.findViewById(R.id.common_swipeRefreshLayout);
    }

    /** What a finished pull does: the layout starts its spinner and calls its listener, the page. */
    private static void pullToRefresh(MainTabFrame main) {
        SwipeRefreshLayout swipe = refreshLayout(main);
        // Setting refreshing from code does not call SwipeRefreshLayout's listener, so the page's
        // onRefresh is called directly afterwards.
        swipe.setRefreshing(true);
        page(swipe).onRefresh();
    }

    /** Restarts the server stand-in on an edited copy of its data, and points the app at it. */
    private void serveEdited(UnaryOperator<String> edit) throws Exception {
        // tmp.newFile throws if the name already exists, so serveEdited can run only once per
        // test.
        String data = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        File edited = tmp.newFile("edited.json");
        Files.write(edited.toPath(), edit.apply(data).getBytes(StandardCharsets.UTF_8));
        // The old server is stopped before the new one starts, and the same serverFiles folder is
        // reused, so files already in it stay available.
        server.stop();
        server = new AppServer(edited, serverFiles);
        server.start();
        HiManager.getBean(SharedPrefManager.class).saveStringValue("api_url", server.baseUrl());
    }
}
