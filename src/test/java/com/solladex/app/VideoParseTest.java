/*
 * Exercises the page that turns a shared link into a playable, downloadable video, using HTML
 * pages written into serverFiles and reached through server.baseUrl(). A flow logs a user in or
 * not, types or pastes a link, taps collect, passes the free user's ad gate with watchAd, taps
 * collect again, and waits for the player or a toast. The frame field is reassigned by each test
 * and read by field, tap and watchAd, so it must be set before any of them runs.
 */
package com.solladex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.solladex.app.ad.csj.CsjRewardVideoActivity;
import com.solladex.app.frame.VideoParseFrame;
import com.solladex.app.login.LoginFrame;
import com.solladex.app.main.MainTabFrame;
import com.solladex.base.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fetch a video from a shared link (parse on the server stand-in, play, download). */
public class VideoParseTest extends AppTestBase {

    /**
     * The page under test; each test assigns it before calling the helpers that read it.
     */
    private VideoParseFrame frame;

    @Test
    public void parsesTheSharedLinkPlaysAndDownloadsIntoTheCameraFolder() throws Exception {
        loginUser("wx-parse");
        // The page refers to clip.mp4 by a relative path, so the parsed URL must resolve against
        // the page's own folder to files/clip.mp4.
        File clip = servePage("share.html", "<video src=\"clip.mp4\"></video>");
        MainTabFrame main = openMainTab();
        main.findViewById(R.id.main_video_douyin).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoParseFrame.class.getName(), open.getComponent().getClassName());
        frame = openTool(VideoParseFrame.class, open);

        // The URL sits inside surrounding share text, so the page must pick the link out of the
        // text instead of taking the whole field.
        field().setText("3.8 复制打开，看看 " + server.baseUrl() + "files/share.html 好看的视频");
        // The first collect tap only raises the ad gate; the parse runs on the second tap, after
        // the reward video has finished.
        tap(R.id.collectBtn);
        watchAd();
        tap(R.id.collectBtn);
        waitUntil(() -> frame.findViewById(R.id.btn_commit).isShown());
        VideoView player = frame.findViewById(R.id.video_loader);
        assertEquals(server.baseUrl() + "files/clip.mp4", shadowOf(player).getVideoPath());

        tap(R.id.btn_commit);
        waitUntil(() -> toastShown("下载成功"));
        byte[] expected = Files.readAllBytes(clip.toPath());
        // The saved file's name is not pinned; any file in the camera folder whose bytes equal the
        // served clip passes.
        assertTrue(filesIn(new File(FileUtils.getCameraDirectory())).stream()
                .anyMatch(f -> Arrays.equals(expected, readAll(f))));
    }

    @Test
    public void aLinkOnTheClipboardIsOfferedOnceAndConfirmParsesIt() throws Exception {
        loginUser("wx-clip");
        servePage("clip.html", "<video src=\"clip.mp4\"></video>");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "看看 " + server.baseUrl() + "files/clip.html"));
        // setup runs create, start and resume, so the page reads the clipboard before the test
        // gets control back.
        ActivityController<VideoParseFrame> controller = Robolectric.buildActivity(VideoParseFrame.class).setup();
        frame = controller.get();
        ShadowLooper.idleMainLooper();
        // One AlertDialog so far: the clipboard link was offered exactly once.
        assertEquals(1, asks());
        confirmAsk();
        watchAd();

        // Back from the ad, the page offers the link again; confirming now parses it.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // The count rises to 2 only because the resume after the ad offers the same link again.
        assertEquals(2, asks());
        confirmAsk();
        waitUntil(() -> frame.findViewById(R.id.btn_commit).isShown());
        assertEquals(server.baseUrl() + "files/clip.mp4",
                shadowOf((VideoView) frame.findViewById(R.id.video_loader)).getVideoPath());
    }

    @Test
    public void anEmptyFieldAsksForALink() {
        frame = Robolectric.buildActivity(VideoParseFrame.class).setup().get();
        tap(R.id.collectBtn);
        assertTrue(toastShown("请输入视频连接"));
    }

    @Test
    public void aLoggedOutUserIsSentToLogin() {
        // Without loginUser, so the page sees no logged-in user when collect is tapped.
        frame = Robolectric.buildActivity(VideoParseFrame.class).setup().get();
        field().setText(server.baseUrl() + "files/a.html");
        tap(R.id.collectBtn);
        assertTrue(toastShown("请先登录账号"));
        assertEquals(LoginFrame.class.getName(),
                shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageWithoutAVideoShowsTheServersErrorAndLeavesThePage() throws Exception {
        loginUser("wx-novideo");
        servePage("text.html", "<p>只有文字</p>");
        frame = Robolectric.buildActivity(VideoParseFrame.class).setup().get();
        field().setText(server.baseUrl() + "files/text.html");
        tap(R.id.collectBtn);
        watchAd();
        tap(R.id.collectBtn);
        // The error toast comes from the parse reply for a page holding only text.
        waitUntil(() -> toastShown("未找到视频"));
        assertTrue(frame.findViewById(R.id.tip_view).isShown());
        // GONE rather than invisible for both the video area and the commit button, so no download
        // can start from this page.
        assertEquals(View.GONE, frame.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.btn_commit).getVisibility());
    }

    /** An html page and a clip in the server's files folder; returns the clip. */
    private File servePage(String name, String body) throws Exception {
        // Every page gets the same one-second 160x120 clip as clip.mp4 beside it; Files.copy
        // without a replace option throws if that file exists, so this runs once per test.
        File clip = makeClip("clip.mp4", 1, 160, 120);
        Files.copy(clip.toPath(), new File(serverFiles, "clip.mp4").toPath());
        Files.write(new File(serverFiles, name).toPath(),
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return clip;
    }

    private TextView field() {
        return frame.findViewById(R.id.content);
    }

    private void tap(int id) {
        frame.findViewById(id).performClick();
        // Idling runs whatever the click posted, so the next read sees its result.
        ShadowLooper.idleMainLooper();
    }

    /** The free user's gate: the bottom sheet's watch-ad view, then the reward video to its end. */
    private void watchAd() {
        // The latest dialog must be the bottom sheet that holds watch_ad; a later dialog on top
        // would make the lookup return null.
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        ShadowLooper.idleMainLooper();
        Intent ad = shadowOf(frame).getNextStartedActivity();
        assertEquals(CsjRewardVideoActivity.class.getName(), ad.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(CsjRewardVideoActivity.class, ad).setup().get();
        // The test goes on only once the reward activity finishes itself, which is when the second
        // collect tap is made.
        waitUntil(video::isFinishing);
    }

    private static long asks() {
        // Filtering to AlertDialog keeps the bottom sheet and other dialog types out of the tally.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
    }

    private static void confirmAsk() {
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static byte[] readAll(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            // Rethrown unchecked so it can be called from the stream lambda in the download check.
            throw new RuntimeException(e);
        }
    }
}
