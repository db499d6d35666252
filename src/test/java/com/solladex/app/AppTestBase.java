/*
 * Gives each Robolectric test a fresh AppServer built from stubs/server/data.json and a temporary
 * files folder, saves its base URL under "api_url", and stops it after the test. Subclasses open
 * activities through openMainTab or openTool and then call waitUntil, which pumps the paused main
 * looper while answers arrive from other threads. loginUser and post talk to the same server over
 * plain HTTP, so a test can set up accounts the way the app's sign-in would. makeClip, probe and
 * run start the ffmpeg and ffprobe executables, which the operating system must find on the PATH.
 * The TemporaryFolder rule owns every file a test writes.
 */
package com.solladex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solladex.app.main.MainTabFrame;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.ui.base.HiLoadablePage;
import com.solladex.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the backend stand-in on loopback with the app pointed at it, storage granted, and
 * helpers that idle the main looper, log a user in and make media with ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so clips, PNGs and the
     * server's files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * BackendTest.serveEdited replaces this object, so read it through the field each time instead
     * of keeping a copy.
     */
    protected AppServer server;
    protected File serverFiles;

    @Before
    public void startServer() throws Exception {
        // The folder is made first because the server is built on it. The "api_url" key written
        // below is also rewritten by serveEdited whenever it restarts the server.
        serverFiles = tmp.newFolder("server-files");
        server = new AppServer(new File("stubs/server/data.json"), serverFiles);
        server.start();
        HiManager.getBean(SharedPrefManager.class).saveStringValue("api_url", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted on the shadow application, so code that checks them finds
        // them already held and no test has to answer a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        // Stops whichever server the field holds now, which is the restarted one after
        // serveEdited.
        server.stop();
    }

    /** Idles the main looper until the condition holds (network and ffmpeg answers land there). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The 60-second limit is wall-clock time, not looper time. Each pass runs the main-looper
        // tasks that are due, checks the condition, then sleeps 20 ms so background threads can
        // post their answers. A reply that takes about 300 ms is therefore seen after roughly 15
        // passes.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that first holds on the
            // last pass still succeeds; past the deadline the test fails with "timed out waiting"
            // instead of looping forever.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the main tab and waits until it has built its two pages (once the channel config came). */
    protected static MainTabFrame openMainTab(Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        MainTabFrame main = Robolectric.buildActivity(MainTabFrame.class, intent).setup().get();
        ViewGroup content = main.findViewById(R.id.main_tab_content);
        // BackendTest's stopped-server test shows this count is also reached when the config
        // request fails, so the wait does not depend on a successful answer.
        waitUntil(() -> content.getChildCount() == 2);
        return main;
    }

    protected static MainTabFrame openMainTab() {
        return openMainTab(new Intent(RuntimeEnvironment.getApplication(), MainTabFrame.class));
    }

    /**
     * Opens a tool frame with the intent the home page hands on (the main tab's channel config in
     * InfoCache) on the CSJ banner's turn, and lets its clock run past the banner's load.
     */
    protected static <T extends Activity> T openTool(Class<T> frame, Intent intent) {
        // The flag is written before the frame is built, so it is already in place when the frame
        // is created and started.
        HiManager.getBean(SharedPrefManager.class).saveBooleanValue("ad_ba_num", false);
        T activity = Robolectric.buildActivity(frame, intent).setup().get();
        // Moves the paused looper's clock forward one second and runs every task due by then,
        // without waiting in real time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** The page that holds the view. */
    protected static HiLoadablePage page(View v) {
        // A view with no HiLoadablePage above it ends with a null parent and a
        // NullPointerException.
        while (!(v instanceof HiLoadablePage)) {
            v = (View) v.getParent();
        }
        return (HiLoadablePage) v;
    }

    protected static boolean toastShown(String text) {
        // Only the latest toast counts, so an earlier toast with the same text is not enough, and
        // no toast at all gives false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Calls the server as the app's sign-in would and keeps the user as the app does. */
    protected User loginUser(String wxCode) throws Exception {
        // The code goes into a form body, so it is URL-encoded. The "data" object of the answer is
        // then mapped field by field onto User.
        JsonObject answer = post("apps/user/loginByWXApp", "code=" + URLEncoder.encode(wxCode, "UTF-8"), null);
        User user = new Gson().fromJson(answer.get("data"), User.class);
        // Writes the same two places as BackendTest.cacheUser: the user in InfoCache and the
        // "token" preference.
        HiManager.getBean(InfoCache.class).setUserInfo(user);
        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", user.getToken());
        return user;
    }

    protected JsonObject post(String path, String form, String token) throws Exception {
        // getInputStream throws IOException on an HTTP error status, so a rejected call fails the
        // test instead of returning an error body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The token goes in a "token" request header, and only when a token is given.
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            // Lines are joined with no separator, which is enough for the server's JSON to parse.
            for (String line; (line = in.readLine()) != null; ) {
                sb.append(line);
            }
            return new Gson().fromJson(sb.toString(), JsonObject.class);
        }
    }

    /** A short test clip: lavfi test pattern with a tone. */
    protected File makeClip(String name, double seconds, int width, int height) throws Exception {
        // -y overwrites an existing file, both lavfi sources run for the given seconds, and
        // -shortest ends the output at the shorter stream. For example, makeClip("a.mp4", 2, 320,
        // 240) passes "testsrc=size=320x240:rate=25:duration=2.0", because a double prints with
        // its ".0".
        File out = new File(tmp.getRoot(), name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getPath());
        return out;
    }

    /** ffprobe's value of one entry, e.g. probe(f, "format=duration") or probe(f, "stream=codec_type"). */
    protected static String probe(File file, String entries) throws Exception {
        // default=nw=1:nk=1 prints bare values without section wrappers or keys, one per line.
        // probe(f, "format=duration") therefore returns just the number, while "stream=codec_type"
        // on a clip with audio and video returns two lines.
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1",
                file.getPath()).trim();
    }

    protected static String run(String... cmd) throws Exception {
        // Standard error is merged into standard output, so reading one stream to its end cannot
        // stall while the other fills up. The full output goes into the failure message when the
        // exit code is not 0.
        Process p = new ProcessBuilder(Arrays.asList(cmd)).redirectErrorStream(true).start();
        StringBuilder sb = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
        }
        assertTrue("failed: " + String.join(" ", cmd) + "\n" + sb, p.waitFor() == 0);
        return sb.toString();
    }

    protected static List<File> filesIn(File dir) {
        // listFiles returns null when the folder is missing or is not a directory; that becomes an
        // empty list so callers can test isEmpty. A non-empty result is a fixed-size list.
        File[] files = dir.listFiles();
        return files == null ? new ArrayList<File>() : Arrays.asList(files);
    }

    /**
     * ButterKnife 7 drops binder clicks while one static flag is down, and a runnable posted by
     * the click puts it back up; a test that ends right after a binder click leaves it down for
     * the next test of the same sandbox (whose first click would do nothing), so it goes up here.
     */
    @Before
    public void enableBinderClicks() throws Exception {
        // The field is private to the library, so it is set by reflection; the null target works
        // because the field is static.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
