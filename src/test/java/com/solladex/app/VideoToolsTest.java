/*
 * Runs the classic video tools as a user reaches them. pickFromHome taps a home tile and answers
 * the system picker with generated clips, open checks that the intent targets the expected frame
 * and opens it, and runTool, commit, watchRewardAd and save step through running, the ad prompt
 * and saving into the camera folder. Results are measured with ffprobe and ffmpeg helpers for
 * size, duration, loudness and single pixels. Metadata that Robolectric cannot read from files is
 * registered by path before the frame asks for it. save and watchRewardAd rely on the camera
 * folder holding nothing but this test's output.
 */
package com.solladex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.solladex.app.ad.csj.CsjRewardVideoActivity;
import com.solladex.app.frame.VideoCompressFrame;
import com.solladex.app.frame.VideoConcatFrame;
import com.solladex.app.frame.VideoCutSizeFrame;
import com.solladex.app.frame.VideoMP3Frame;
import com.solladex.app.frame.VideoMP4Frame;
import com.solladex.app.frame.VideoMirrorFrame;
import com.solladex.app.frame.VideoSpeedFrame;
import com.solladex.app.frame.VideoTransposeFrame;
import com.solladex.app.frame.VideoTrimmerFrame;
import com.solladex.app.login.LoginFrame;
import com.solladex.app.main.MainTabFrame;
import com.solladex.base.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video tools as a user runs them: tile, pick, frame, "btn_commit", the result,
 * "保存到本地" into the camera folder; each result checked with ffprobe.
 */
public class VideoToolsTest extends AppTestBase {

    @Test
    public void compressShrinksTheVideoAndSavesAfterTheRewardAd() throws Exception {
        loginUser("wx-compress");
        File clip = makeClip("big.mp4", 2, 1280, 720);
        Activity frame = open(VideoCompressFrame.class, pickFromHome(R.id.main_video_compress, clip));
        // runTool ends the processing; the next commit raises the prompt instead of saving, which
        // watchRewardAd confirms by finding the camera folder empty.
        runTool(frame);
        commit(frame);
        watchRewardAd(frame);
        File saved = save(frame);
        // 1280x720 scaled to 720 wide keeps 16:9 at 405 high; the expected 404 is the even height
        // just below that.
        assertEquals("720x404", size(saved));
        assertTrue(saved.length() < clip.length());
    }

    @Test
    public void leavingTheCompressPageWhileItRunsShowsNothingOnItAfterwards() throws Exception {
        loginUser("wx-compress");
        Intent intent = pickFromHome(R.id.main_video_compress, makeClip("left.mp4", 2, 1280, 720));
        // Built through a controller rather than openTool so the page can be taken down while the
        // job runs.
        ActivityController<VideoCompressFrame> controller = Robolectric.buildActivity(VideoCompressFrame.class, intent).setup();
        commit(controller.get());
        // The progress dialog that the commit raised.
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        // Waits until no thread named RxFFmpeg is alive, so the job has ended and anything it
        // posted is already queued.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("RxFFmpeg")));
        ShadowLooper.idleMainLooper();
        // The latest dialog is still the progress one, so the finished job put up no result or
        // error dialog on the destroyed page.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void concatJoinsClipsOfTwoSizesWithAndWithoutSoundInPickOrderAtTheFirstOnesSize() throws Exception {
        loginUser("wx-concat");
        // Blue is 1 s at 640x360 with a sine track; red is 2 s at portrait 360x640 with no sound.
        File blue = colourClip("blue.mp4", "blue", 1, "640x360", true);
        File red = colourClip("red.mp4", "red", 2, "360x640", false);
        // What the system's metadata says of the parts as the page compresses them (Robolectric
        // reads no media files): the first 640x360 with sound, the second 2 s without.
        String firstPart = FileUtils.getCamCacheDirectory() + "compress2.mp4";
        // The metadata is keyed by the exact cache paths compress2.mp4 and compress1.mp4 that the
        // page reads for the first and second part.
        ShadowMediaMetadataRetriever.addMetadata(firstPart, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(firstPart, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(firstPart, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        String secondPart = FileUtils.getCamCacheDirectory() + "compress1.mp4";
        ShadowMediaMetadataRetriever.addMetadata(secondPart, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // A first join that fails (the metadata tells of sound the second part lacks), then a tap again.
        ShadowMediaMetadataRetriever.addMetadata(secondPart, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        Activity frame = open(VideoConcatFrame.class, pickFromHome(R.id.main_video_concat, blue, red));
        commit(frame);
        // The failed run shows a dialog whose text begins with 出错了 onError：; waiting for it makes
        // sure the first join has ended before the metadata changes.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().startsWith("出错了 onError："));
        // The sound flag is replaced, so the retry treats the second part as having no sound.
        ShadowMediaMetadataRetriever.addMetadata(secondPart, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "no");
        runTool(frame);
        File saved = save(frame);
        // Container and audio stream both last about 3 s, 1 s of blue plus 2 s of red, so the
        // silent part still has audio under it.
        assertEquals(3.0, duration(saved), 0.2);
        assertEquals(3.0, Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=duration", "-of", "csv=p=0", saved.getPath()).trim()), 0.2);
        // The sine in the first second reaches above -30 dB, while 1.1 to 2.9 s must stay below
        // -80 dB.
        assertTrue("the first part's sound is heard", maxVolume(saved, 0, 1) > -30);
        assertTrue("the second part is silent", maxVolume(saved, 1.1, 1.8) < -80);
        String frameSizes = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "frame=width,height",
                "-of", "csv=p=0", saved.getPath());
        // Trailing commas are stripped and the sizes put into a set, so any frame at the portrait
        // size makes it unequal; the raw list is the failure message.
        assertEquals(frameSizes, Collections.singleton("640,360"),
                new HashSet<>(Arrays.asList(frameSizes.replaceAll(",+\n", "\n").trim().split("\\s+"))));
        int[] first = rgbAt(saved, 0.5, 320, 180);
        int[] last = rgbAt(saved, 2.5, 320, 180);
        int[] lastSide = rgbAt(saved, 2.5, 10, 180);
        assertTrue("blue comes first", first[2] > 200 && first[0] < 60);
        // At 2.5 s the centre is red but x=10 is not: 360x640 fitted to 360 high is about 202 wide
        // and centred from x 219, which leaves the sides without red.
        assertTrue("red comes last, whole and fitted", last[0] > 200 && last[2] < 60 && lastSide[0] < 40);
    }

    @Test
    public void trimKeepsTheChosenPart() throws Exception {
        loginUser("wx-trim");
        File clip = makeClip("trim.mp4", 3, 320, 240);
        // The trimmer needs a duration; 3000 ms is registered under the clip's path.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Activity frame = open(VideoTrimmerFrame.class, pickFromHome(R.id.main_video_cut_time, clip));
        ((SeekBar) frame.findViewById(R.id.trim_start_bar)).setProgress(1000);
        ((SeekBar) frame.findViewById(R.id.trim_end_bar)).setProgress(2500);
        // The start and end bars were set to 1000 and 2500 against the 3000 registered, and the
        // result is checked at 1.5 s.
        runTool(frame);
        assertEquals(1.5, duration(save(frame)), 0.15);
    }

    @Test
    public void cropKeepsTheOverlaysFrameAndSavesAfterTheRewardAd() throws Exception {
        loginUser("wx-crop");
        File clip = makeClip("crop.mp4", 1, 640, 480);
        Activity frame = open(VideoCutSizeFrame.class, pickFromHome(R.id.main_video_cut_size, clip));
        // Prepared at the source's 640x480 so the overlay can size its frame to the shown video.
        prepared(frame, 640, 480);
        runTool(frame);
        commit(frame);
        watchRewardAd(frame);
        // The overlay's first frame is the centre half of the picture, shown smaller than the
        // source: its size to a shown pixel (the banner's 75 dp below take some of the height).
        String[] size = size(save(frame)).split("x");
        // 4 pixels of tolerance cover rounding between shown and video pixels.
        assertEquals(320, Integer.parseInt(size[0]), 4);
        assertEquals(240, Integer.parseInt(size[1]), 4);
    }

    @Test
    public void speedFromTheSliderChangesTheDuration() throws Exception {
        loginUser("wx-speed");
        File clip = makeClip("speed.mp4", 2, 320, 240);
        Activity frame = open(VideoSpeedFrame.class, pickFromHome(R.id.main_video_speed, clip));
        View slider = frame.findViewById(R.id.fontSliderBar);
        // The slider must be laid out, or a touch at width - 1 would land at -1.
        assertTrue(slider.getWidth() > 0);
        // Down and up at the right end choose that end's speed; 2 s in and 1 s out shows it is
        // double speed.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 1);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 1);
        runTool(frame);
        assertEquals(1.0, duration(save(frame)), 0.15);
    }

    @Test
    public void mirrorAsksForADirectionThenFlipsLeftRight() throws Exception {
        loginUser("wx-mirror");
        File clip = new File(tmp.getRoot(), "halves.mp4");
        // The left half is red and the right half blue, each 160x240, stacked into a 320x240 clip.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=red:size=160x240:duration=1",
                "-f", "lavfi", "-i", "color=blue:size=160x240:duration=1",
                "-filter_complex", "[0:v][1:v]hstack", "-c:v", "libx264", "-pix_fmt", "yuv420p", clip.getPath());
        Activity frame = open(VideoMirrorFrame.class, pickFromHome(R.id.main_video_mirror, clip));
        commit(frame);
        assertTrue(toastShown("请选择翻转方向"));
        // No dialog at all: a commit without a direction stops before any progress dialog or
        // prompt.
        assertNull(ShadowDialog.getLatestDialog());
        frame.findViewById(R.id.horizotalBtn).performClick();
        runTool(frame);
        File saved = save(frame);
        // After the flip the sample at x=20 is blue and the one at x=300 red.
        assertTrue("blue now on the left", rgbAt(saved, 0.5, 20, 120)[2] > 200);
        assertTrue("red now on the right", rgbAt(saved, 0.5, 300, 120)[0] > 200);
    }

    @Test
    public void rotateBy90SwapsWidthAndHeight() throws Exception {
        loginUser("wx-rotate");
        File clip = makeClip("rotate.mp4", 1, 320, 240);
        Activity frame = open(VideoTransposeFrame.class, pickFromHome(R.id.main_video_trans, clip));
        frame.findViewById(R.id.btn90).performClick();
        runTool(frame);
        // 320x240 turned by 90 degrees becomes 240x320.
        assertEquals("240x320", size(save(frame)));
    }

    @Test
    public void mp3RunsAfterTheRewardAdAndSavesOnlyTheSound() throws Exception {
        loginUser("wx-mp3");
        File clip = makeClip("mp3.mp4", 1, 320, 240);
        Activity frame = open(VideoMP3Frame.class, pickFromHome(R.id.main_video_mp3, clip));
        // Here the prompt comes on the first tap, before any processing. The tap after the ad both
        // runs and saves, so the test waits for the toast instead of calling runTool.
        commit(frame);
        watchRewardAd(frame);
        commit(frame);
        waitUntil(() -> toastShown("已保存到系统相册"));
        // onlyFile insists on exactly one file, so the sound is saved alone with no video beside
        // it.
        File saved = onlyFile(new File(FileUtils.getCameraDirectory()));
        assertTrue(saved.getName().endsWith(".mp3"));
        assertEquals("audio", probe(saved, "stream=codec_type"));
        assertEquals("mp3", probe(saved, "stream=codec_name"));
    }

    @Test
    public void mp4KeepsOnlyThePicture() throws Exception {
        loginUser("wx-mp4");
        File clip = makeClip("mp4.mp4", 1, 320, 240);
        Activity frame = open(VideoMP4Frame.class, pickFromHome(R.id.main_video_mp4, clip));
        runTool(frame);
        assertEquals("video", probe(save(frame), "stream=codec_type"));
    }

    @Test
    public void aUserWhoIsNotLoggedInIsSentToLogin() throws Exception {
        File clip = makeClip("guest.mp4", 1, 320, 240);
        // No loginUser call, so the page sees no logged-in user.
        Activity frame = open(VideoCompressFrame.class, pickFromHome(R.id.main_video_compress, clip));
        commit(frame);
        Intent next = shadowOf(frame).getNextStartedActivity();
        assertEquals(LoginFrame.class.getName(), next.getComponent().getClassName());
        // The login redirect comes before any progress dialog or prompt is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anFfmpegFailureIsShownAndTheToolCanRunAgain() throws Exception {
        loginUser("wx-error");
        File notVideo = tmp.newFile("notes.mp4");
        // Text bytes under an .mp4 name make the ffmpeg job fail inside the page.
        Files.write(notVideo.toPath(), "not a video".getBytes("UTF-8"));
        Activity frame = open(VideoMP4Frame.class, pickFromHome(R.id.main_video_mp4, notVideo));
        commit(frame);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && dialogText().startsWith("出错了 onError："));
        // The button keeps its start label rather than 保存到本地, so the tool can be run again.
        assertEquals("提取视频", ((TextView) frame.findViewById(R.id.btn_commit)).getText().toString());
    }

    // --- the user's steps ---

    /** Opens the home tab, taps the tile, answers its picker with the clips (in that order). */
    private Intent pickFromHome(int tile, File... clips) {
        MainTabFrame main = openMainTab();
        ShadowLooper.idleMainLooper();
        main.findViewById(tile).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The first clip always goes in the data Uri; ClipData is attached only for two or more
        // clips.
        Intent result = new Intent().setData(Uri.fromFile(clips[0]));
        // An empty label holds the first clip, and the rest are appended in argument order, which
        // is the pick order the frame sees.
        ClipData clipData = ClipData.newRawUri("", Uri.fromFile(clips[0]));
        for (int i = 1; i < clips.length; i++) {
            clipData.addItem(new ClipData.Item(Uri.fromFile(clips[i])));
        }
        if (clips.length > 1) {
            result.setClipData(clipData);
        }
        // receiveResult finds the picker's request code from the recorded intent and delivers
        // RESULT_OK with the clips.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        // The frame the tile starts once the result arrives, or null if it starts nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> frame, Intent intent) {
        // Fails early when the tile opened a different frame than the test expects.
        assertEquals(frame.getName(), intent.getComponent().getClassName());
        return openTool(frame, intent);
    }

    private static void commit(Activity frame) {
        frame.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the button and waits until the run has finished ("保存到本地"). */
    private static void runTool(Activity frame) {
        commit(frame);
        TextView button = frame.findViewById(R.id.btn_commit);
        waitUntil(() -> "保存到本地".equals(button.getText().toString()));
        // dialogTitle is the first shown text of the latest dialog, so the success dialog must be
        // on top.
        assertEquals("处理成功", dialogTitle());
    }

    /** Taps "保存到本地" and gives back the copy in the camera folder. */
    private static File save(Activity frame) {
        commit(frame);
        assertTrue(toastShown("已保存到系统相册"));
        // onlyFile fails unless the camera folder holds exactly one file.
        return onlyFile(new File(FileUtils.getCameraDirectory()));
    }

    /** The ad/VIP prompt is up: watch the reward ad it starts, to its end. */
    private static void watchRewardAd(Activity frame) {
        // The camera folder is still empty, so nothing was saved before the ad.
        assertTrue("nothing saved behind the prompt", filesIn(new File(FileUtils.getCameraDirectory())).isEmpty());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // This prompt's button is user_ad, not the watch_ad of the bottom sheets on other pages.
        prompt.findViewById(R.id.user_ad).performClick();
        ShadowLooper.idleMainLooper();
        Intent ad = shadowOf(frame).getNextStartedActivity();
        assertEquals(CsjRewardVideoActivity.class.getName(), ad.getComponent().getClassName());
        Activity adActivity = Robolectric.buildActivity(CsjRewardVideoActivity.class, ad).setup().get();
        waitUntil(adActivity::isFinishing);
    }

    /** The player reports the video prepared, at the given size, as the system would. */
    private static void prepared(Activity frame, final int width, final int height) {
        VideoView video = frame.findViewById(R.id.video_loader);
        MediaPlayer player = new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }
        };
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // Idling runs whatever the page posted from onPrepared.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single event at half the view's height; only x sets the slider's position.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    // --- reading the results ---

    private static String dialogTitle() {
        List<String> texts = StartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // An empty string when the dialog shows no text.
        return texts.isEmpty() ? "" : texts.get(0);
    }

    private static String dialogText() {
        // All shown texts joined by newlines, so startsWith tests the first of them.
        return String.join("\n", StartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    private static File onlyFile(File dir) {
        List<File> files = filesIn(dir);
        // The file list is the failure message, naming any extra or missing file.
        assertEquals(files.toString(), 1, files.size());
        return files.get(0);
    }

    private static String size(File video) throws Exception {
        // csv with s=x prints WIDTHxHEIGHT on one line, e.g. 720x404.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=s=x:p=0", video.getPath()).trim();
    }

    private static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    private File colourClip(String name, String colour, int seconds, String size, boolean sound) throws Exception {
        File out = new File(tmp.getRoot(), name);
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "color=" + colour + ":size=" + size + ":rate=25:duration=" + seconds));
        if (sound) {
            // The sine track runs as long as the picture; with no sound there is no second input
            // and -c:a has nothing to encode.
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds));
        }
        // -shortest ends the file with the shorter input, so audio and picture end together.
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getPath()));
        run(cmd.toArray(new String[0]));
        return out;
    }

    /** The loudest sample, in dB, of the sound from the given second for the given length. */
    private static double maxVolume(File video, double from, double length) throws Exception {
        // Output goes to the null muxer, and volumedetect's stats appear in the text that run
        // returns.
        String out = run("ffmpeg", "-ss", String.valueOf(from), "-t", String.valueOf(length), "-i", video.getPath(),
                "-vn", "-af", "volumedetect", "-f", "null", "-");
        // The regex keeps only the number after max_volume:, so max_volume: -20.5 dB gives -20.5;
        // if the line is missing, parseDouble gets the whole text and throws.
        return Double.parseDouble(out.replaceAll("(?s).*max_volume: (-?[0-9.]+) dB.*", "$1"));
    }

    /** The RGB of one pixel of the frame at the given second. */
    private int[] rgbAt(File video, double second, int x, int y) throws Exception {
        // nanoTime gives each call its own file name.
        File raw = new File(tmp.getRoot(), "pixel" + System.nanoTime() + ".rgb");
        // crop=1:1:x:y cuts one pixel after conversion to rgb24, so the raw file holds exactly
        // three bytes.
        run("ffmpeg", "-y", "-v", "error", "-ss", String.valueOf(second), "-i", video.getPath(), "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", raw.getPath());
        byte[] b = Files.readAllBytes(raw.toPath());
        // & 0xff turns Java's signed bytes into 0 to 255.
        return new int[]{b[0] & 0xff, b[1] & 0xff, b[2] & 0xff};
    }
}
