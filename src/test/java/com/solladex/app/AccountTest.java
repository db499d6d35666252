/*
 * Runs the mine tab's account actions end to end under Robolectric, against the server the base
 * class provides, and checks both the UI and the records the server keeps. openMine fills the
 * shared main field, so tap and header work only after it has run. Work posted to the main thread
 * is run by idling the looper, and replies from the network are awaited with waitUntil. WeChat and
 * QQ are made present by adding packages to the shadow package manager. WeChat's reply is fed back
 * through the SDK's own message path.
 */
package com.solladex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.solladex.app.frame.AboutFrame;
import com.solladex.app.frame.AgreementFrame;
import com.solladex.app.frame.FeedBackFrame;
import com.solladex.app.frame.PrivacyFrame;
import com.solladex.app.frame.VideoMP3Frame;
import com.solladex.app.login.LoginFrame;
import com.solladex.app.main.MainTabFrame;
import com.solladex.app.wxapi.WXEntryActivity;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the mine tab, against the server stand-in. */
public class AccountTest extends AppTestBase {

    /**
     * The application Robolectric runs; the tests use it to reach its package manager and to read
     * the activities it starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainTabFrame main;

    @Test
    public void weChatLoginShowsTheServersUser() throws Exception {
        installWeChat();
        openMine();
        tap(R.id.notice_avatar_view);
        tapInDialog(R.id.wx);
        weChatAnswers("wx-code-1");
        // Polls until the login result reaches the header, then compares the header with the
        // server's record for the token the app saved.
        waitUntil(() -> header().startsWith("微信用户"));
        assertEquals(header(), server.user(savedToken()).get("nick_name"));
    }

    @Test
    public void withoutWeChatAsksToInstallIt() throws Exception {
        openMine();
        tap(R.id.notice_avatar_view);
        // No WeChat package is installed here, so the tap stops at the install toast.
        tapInDialog(R.id.wx);
        assertTrue(toastShown("请安装微信客户端"));
    }

    @Test
    public void qqLoginShowsTheServersUser() throws Exception {
        install("com.tencent.mobileqq");
        openMine();
        tap(R.id.notice_avatar_view);
        tapInDialog(R.id.qq);
        // No reply is fed back for QQ; waiting on the header alone is enough.
        waitUntil(() -> header().startsWith("QQ用户"));
        assertEquals(header(), server.user(savedToken()).get("nick_name"));
    }

    @Test
    public void withoutQQAsksToInstallIt() throws Exception {
        openMine();
        tap(R.id.notice_avatar_view);
        tapInDialog(R.id.qq);
        assertTrue(toastShown("请安装QQ客户端"));
    }

    @Test
    public void aToolsLoginFrameMakesOneLoginRequestPerAnswerAndTheLoginHoldsForTheTool() throws Exception {
        installWeChat();
        install("com.tencent.mobileqq");
        openMine();
        // The made clip gives the tool a real input file to run on.
        Intent intent = new Intent(app, VideoMP3Frame.class).putExtra("path", makeClip("a.mp4", 1, 160, 120).getPath());
        VideoMP3Frame tool = Robolectric.buildActivity(VideoMP3Frame.class, intent).setup().get();

        LoginFrame login = loginFrameOf(tool);
        login.findViewById(R.id.wx).performClick();
        weChatAnswers("wx-tool");
        waitUntil(() -> header().startsWith("微信用户"));
        // Another second of posted work lets LoginFrame finish itself after the login lands.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(login.isFinishing());
        // Exactly one login request per answer is expected, even with the mine tab and LoginFrame
        // both open.
        assertEquals(1, Collections.frequency(server.requests(), "apps/user/loginByWXApp"));
        tool.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();
        // With the login held, the tool's run starts no LoginFrame and shows the prompt with its
        // watch-ad view instead.
        assertNull(shadowOf(tool).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.user_ad));

        // Logging out from the mine tab makes the tool ask for a login again on its next run.
        tap(R.id.social_setting_logout);
        login = loginFrameOf(tool);
        login.findViewById(R.id.qq).performClick();
        waitUntil(() -> header().startsWith("QQ用户"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(login.isFinishing());
        assertEquals(1, Collections.frequency(server.requests(), "apps/user/loginByQQApp"));
        assertEquals(header(), server.user(savedToken()).get("nick_name"));
    }

    @Test
    public void logoutClearsTheHeader() throws Exception {
        User user = loginUser("wx-logout");
        openMine();
        waitUntil(() -> header().equals(user.getNick_name()));
        tap(R.id.social_setting_logout);
        assertEquals("请登录", header());
        // An empty string is what savedToken returns when no token is stored.
        assertEquals("", savedToken());
        // A second logout while logged out is refused with a toast.
        tap(R.id.social_setting_logout);
        assertTrue(toastShown("请先登陆账号"));
    }

    @Test
    public void deleteAccountRemovesTheUserOnTheServer() throws Exception {
        User user = loginUser("wx-delete");
        openMine();
        waitUntil(() -> header().equals(user.getNick_name()));
        tap(R.id.notice_out_view);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast is awaited after the confirm button, and then the server no longer knows the
        // old token.
        waitUntil(() -> toastShown("注销成功"));
        assertNull(server.user(user.getToken()));
        assertEquals("请登录", header());
    }

    @Test
    public void updateCheckWithNothingNewer() throws Exception {
        // The installed app already is the server's version (2).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // Only this test changes the version code; elsewhere the installed code is left as it is.
        openMine();
        tap(R.id.notice_update_view);
        waitUntil(() -> toastShown("已是最新版本"));
    }

    @Test
    public void updateCheckOffersTheNewerVersionAndOpensItForInstall() throws Exception {
        openMine();
        tap(R.id.notice_update_view);
        // With the version code left as installed, the server's version counts as newer and its
        // notes appear in the alert.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("视频去水印支持更多平台"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install activity starts after asynchronous work rather than inside the click, so it
        // is polled for.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package file is handed over as a content URI through the app's FileProvider, and its
        // name is built from the package name and the version code.
        assertEquals("content://com.solladex.app.fileprovider/file/com.solladex.app_2.apk", install.getDataString());
    }

    @Test
    public void feedbackClearsTheText() throws Exception {
        openMine();
        tap(R.id.notice_feedback_view);
        FeedBackFrame feedback = next(main, FeedBackFrame.class);
        TextView content = feedback.findViewById(R.id.content);
        content.setText("很好用");
        feedback.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();
        // Committing empties the text field and shows the thanks toast.
        assertEquals("", content.getText().toString());
        assertTrue(toastShown("感谢反馈~"));
    }

    @Test
    public void aboutShowsTheVersionName() throws Exception {
        openMine();
        tap(R.id.notice_about_view);
        AboutFrame about = next(main, AboutFrame.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.menu_version)).getText().toString());
    }

    @Test
    public void privacyAndAgreementLoadTheirPages() throws Exception {
        openMine();
        tap(R.id.notice_privacy_view);
        WebView privacy = next(main, PrivacyFrame.class).findViewById(R.id.webView);
        // Privacy loads a remote page, while the agreement loads an asset bundled with the app.
        assertEquals("http://app.example/m/spqsyJjrsYszc.html", shadowOf(privacy).getLastLoadedUrl());
        tap(R.id.notice_agreement_view);
        WebView agreement = next(main, AgreementFrame.class).findViewById(R.id.webView);
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(agreement).getLastLoadedUrl());
    }

    @Test
    public void qqContactOpensTheChannelsChat() throws Exception {
        install("com.tencent.mobileqq");
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.tencent.mobileqq";
        chat.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        // Gives the QQ chat URI a resolving activity in the shadow package manager, inside the
        // installed QQ package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")), chat);
        openMine();
        // The chat account comes from channel info fetched at start, so the tap waits until it is
        // cached.
        waitUntil(() -> HiManager.getBean(InfoCache.class).getChannelInfo() != null);
        tap(R.id.notice_qq_view);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin="
                + HiManager.getBean(InfoCache.class).getChannelInfo().getQq_im_account(), intent.getDataString());
    }

    @Test
    public void qqContactWithoutQQ() throws Exception {
        openMine();
        tap(R.id.notice_qq_view);
        assertTrue(toastShown("请先安装QQ"));
        // No QQ package is installed, so the toast is the only effect and no activity starts.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /** Opens the mine tab once the start's requests (config, banners, user refresh) have landed. */
    private void openMine() throws Exception {
        main = openMainTab();
        // Idles the looper and sleeps 300 ms until two readings of the request count agree, so
        // requests set off by earlier replies also settle; seen starts at -1, so at least one pass
        // always runs.
        for (int seen = -1; seen != server.requests().size(); Thread.sleep(300)) {
            seen = server.requests().size();
            ShadowLooper.idleMainLooper();
        }
        // A final idle runs whatever the last replies posted, before the tab switch.
        ShadowLooper.idleMainLooper();
        tap(R.id.tab_mine);
    }

    private void tap(int id) {
        // Each tap is followed by an idle, so the click's posted work has run before the next
        // assertion.
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A logged-out run of the tool opens LoginFrame. */
    private static LoginFrame loginFrameOf(Activity tool) {
        // Clicking run while logged out starts LoginFrame from the tool, and next then brings that
        // frame up.
        tool.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();
        return next(tool, LoginFrame.class);
    }

    private void installWeChat() throws Exception {
        // Reflection reads the signature the SDK keeps in a private field. The WeChat package is
        // installed carrying it, so the SDK accepts the package as present.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        install("com.tencent.mm", new Signature((String) cert.get(null)));
    }

    /** WeChat takes the app's request and answers with the code through the SDK's own channel, as on a device. */
    private void weChatAnswers(String code) {
        // The app's auth request is the next activity the application started, and its extras
        // rebuild the SendAuth.Req.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The reply echoes the request's state, as a reply from WeChat would.
        resp.state = req.state;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // This token key marks the bundle as an SDK message for the receiving side.
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = answer;
        // send starts the app's entry activity. Building that activity from the intent and
        // requiring it to finish shows the answer was delivered and handled.
        assertTrue(MMessageActV2.send(app, args));
        Intent toApp = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toApp.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, toApp).setup().get().isFinishing());
    }

    private String header() {
        return ((TextView) main.findViewById(R.id.notice_name)).getText().toString();
    }

    private static String savedToken() {
        // Reads the same token key the app and AdTest's cacheUser write, with an empty string when
        // no token is saved.
        return HiManager.getBean(SharedPrefManager.class).getStringByKey("token", "");
    }

    /**
     * A bare package with the given signatures, enough for checks by package name.
     */
    private void install(String pkg, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = signatures;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static <T extends Activity> T next(Activity from, Class<T> frame) {
        // If from started nothing, the intent is null, and the next line fails with a
        // NullPointerException rather than an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(frame.getName(), intent.getComponent().getClassName());
        // setup takes the frame through create, start and resume, so its views can be found at
        // once.
        return Robolectric.buildActivity(frame, intent).setup().get();
    }
}
