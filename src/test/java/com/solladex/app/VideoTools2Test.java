/*
 * Runs six more video tools end to end on media made per test with ffmpeg or Bitmap, in native
 * graphics mode so bitmaps hold real pixels. Each test logs in, opens a frame with the input path
 * extra through open or openTool, drives its controls with synthetic touches and clicks, and runs
 * the job with runJob or runJobAndPlay. The output is then inspected with ffprobe and by sampling
 * pixels, which nearest snaps to red, green, blue or white. Saving goes through commit, sometimes
 * behind watchRewardAd, and assertSaved checks the camera folder for a file of the output's name.
 */
package com.solladex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.solladex.app.frame.Image2VideoFrame;
import com.solladex.app.frame.Video2GifFrame;
import com.solladex.app.frame.VideoAddLogoFrame;
import com.solladex.app.frame.VideoComplexFrame;
import com.solladex.app.frame.VideoDelogoFrame;
import com.solladex.app.frame.VideoFormatFrame;
import com.solladex.base.util.FileUtils;

import com.xiaopo.flying.sticker.StickerView;

import cn.jzvd.JzvdStd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other video tools, each from the frame its home tile opens, on media made here: remove a
 * watermark, add one, splice, video to GIF, convert the format and images to video.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTools2Test extends AppTestBase {

    @Test
    public void removeWatermarkClearsTheFramedLogoAndSavesAfterTheRewardAd() throws Exception {
        loginUser("wx-delogo");
        // A blue 480x360 clip with a red "logo" at (24,24) 96x48.
        File clip = clip("logo.mp4", "color=c=blue:s=480x360:d=1,drawbox=x=24:y=24:w=96:h=48:color=red:t=fill");
        Activity frame = open(VideoDelogoFrame.class, clip);
        prepare(frame, 480, 360);
        View overlay = frame.findViewById(R.id.view_overlay);
        // r turns video pixels into shown overlay pixels; an overlay 960 wide gives r = 2, so
        // video x 16 becomes 32.
        float r = overlay.getWidth() / 480f;
        // Drag the frame's corners round the logo, with a margin, in shown pixels.
        touch(overlay, overlay.getWidth() / 4f, overlay.getHeight() / 4f, 16 * r, 16 * r);
        touch(overlay, overlay.getWidth() * 3 / 4f, overlay.getHeight() * 3 / 4f, 128 * r, 80 * r);

        File out = runJobAndPlay(frame);
        // (72,48) is the centre of the red box: the source must be red there and the output blue,
        // so the logo was painted over.
        assertEquals(Color.RED, nearest(frameAt(clip, 0.5).getPixel(72, 48)));
        assertEquals(Color.BLUE, nearest(frameAt(out, 0.5).getPixel(72, 48)));
        frame.findViewById(R.id.btn_play).performClick();
        assertEquals("暂停", ((TextView) frame.findViewById(R.id.btn_play)).getText().toString());

        // The first commit raises the ad sheet; only the commit after the reward ad saves.
        commit(frame);
        watchRewardAd(frame);
        commit(frame);
        assertSaved(out);
    }

    @Test
    public void addWatermarkBurnsTextAndImageStickersAtTheVideoSize() throws Exception {
        loginUser("wx-addlogo");
        Activity frame = open(VideoAddLogoFrame.class, clip("blue.mp4", "color=c=blue:s=640x480:d=1"));
        prepare(frame, 640, 480);

        AlertDialog dialog = openTextDialog(frame);
        EditText text = dialog.findViewById(R.id.content);
        text.setText("WATERMARK");
        // The last swatch of the picker's second row is white.
        View picker = dialog.findViewById(R.id.picker);
        // 7/8 of the width and 3/4 of the height is the centre of the last cell when the picker is
        // two rows of eight.
        float x = picker.getWidth() * 7 / 8f, y = picker.getHeight() * 3 / 4f;
        // Down and up at the same point with one move in between act as a tap on that swatch.
        touch(picker, x, y, x, y);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        frame.findViewById(R.id.image_water).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(frame).getNextStartedActivityForResult();
        // receiveResult finds the request code from the recorded intent, so the page gets code 188
        // with the green image's file Uri.
        assertEquals(188, pick.requestCode);
        File green = image("green.png", 40, 40, Color.GREEN);
        shadowOf(frame).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(green)));
        ShadowLooper.idleMainLooper();

        File out = runJobAndPlay(frame);
        // ffprobe prints width and height on separate lines, so 640\n480 means the burnt output
        // kept the source size.
        assertEquals("640\n480", probe(out, "stream=width,height"));
        // The image sticker in the middle (80 video pixels), the white text round it, blue elsewhere.
        Bitmap picture = frameAt(out, 0.5);
        // (320,240) is the frame's centre, inside the image sticker; (10,10) in the corner lies
        // outside both stickers.
        assertEquals(Color.GREEN, nearest(picture.getPixel(320, 240)));
        assertEquals(Color.BLUE, nearest(picture.getPixel(10, 10)));
        // count snaps every pixel through nearest; more than 200 near-white pixels is taken as the
        // text being present.
        assertTrue("the text is burnt in", count(picture, Color.WHITE) > 200);
        Bitmap layer = ((StickerView) frame.findViewById(R.id.photo_view)).createBitmap();
        // Alpha 0 at the centre of the layer, where the image sticker sat, shows it no longer
        // draws over the playing video.
        assertEquals("no stickers over the result", 0, Color.alpha(layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2)));
        frame.findViewById(R.id.icon_video_play).performClick();
        assertTrue(((VideoView) frame.findViewById(R.id.video_loader)).isPlaying());

        commit(frame);
        assertSaved(out);
    }

    @Test
    public void emptyWatermarkTextIsRefusedAndTheDialogStays() throws Exception {
        loginUser("wx-addlogo-empty");
        Activity frame = open(VideoAddLogoFrame.class, clip("b.mp4", "color=c=blue:s=160x120:d=1"));
        AlertDialog dialog = openTextDialog(frame);
        // Positive is clicked with the text field left empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toastShown("请输入文字"));
        // A stock AlertDialog dismisses on its positive button, so still showing means the page
        // keeps it open when the text is empty.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void spliceSetsTheClipSideBySideWithItself() throws Exception {
        loginUser("wx-complex");
        Activity frame = open(VideoComplexFrame.class, makeClip("c.mp4", 1, 160, 120));
        File out = runJobAndPlay(frame);
        // Blank lines between entries are collapsed and the output trimmed, leaving 320\n120:
        // twice the 160 width at the same height.
        assertEquals("320\n120", probe(out, "stream=width,height").replace("\n\n", "\n").trim());
        // The duration stays at the 1 s input within 0.1 s, so the copies sit side by side rather
        // than one after the other.
        assertEquals(1.0, Double.parseDouble(probe(out, "format=duration")), 0.1);
    }

    @Test
    public void videoToGifMakesALoopingGifAtTenFramesASecond() throws Exception {
        loginUser("wx-gif");
        Activity frame = open(Video2GifFrame.class, makeClip("g.mp4", 2, 160, 120));
        runJob(frame);
        // The first .gif in the cache folder is taken; get throws when there is none.
        File gif = onlyFile(FileUtils.getCamCacheDirectory(), ".gif");
        assertEquals("gif", probe(gif, "format=format_name"));
        // -count_frames decodes the whole file; 20 frames over the 2-second clip is ten a second.
        assertEquals("20", run("ffprobe", "-v", "error", "-count_frames", "-show_entries", "stream=nb_read_frames",
                "-of", "default=nw=1:nk=1", gif.getPath()).trim());
        assertTrue(frame.findViewById(R.id.gif_view).isShown());

        commit(frame);
        assertSaved(gif);
    }

    @Test
    public void convertFormatWritesTheChosenContainerAndSavesAfterTheRewardAd() throws Exception {
        loginUser("wx-format");
        Activity frame = open(VideoFormatFrame.class, makeClip("f.mp4", 1, 160, 120));
        JzvdStd player = frame.findViewById(R.id.video_loader);
        // The player's backButton and batteryTimeLayout fields are read directly and must both be
        // hidden.
        assertTrue("back and battery hidden", !player.backButton.isShown() && !player.batteryTimeLayout.isShown());
        frame.findViewById(R.id.choose_format).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.list);
        // The sheet's list is not laid out in this test, so it is measured at 320 wide with
        // unbounded height and laid out by hand; only then does it create its six row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 320, list.getMeasuredHeight());
        assertEquals(6, list.getChildCount());
        // Index 2, the third row, must set mkv as the chosen format.
        list.getChildAt(2).performClick();
        assertEquals("mkv", ((TextView) frame.findViewById(R.id.format_name)).getText().toString());

        runJob(frame);
        File out = onlyFile(FileUtils.getCamCacheDirectory(), ".mkv");
        // ffprobe names the Matroska demuxer matroska,webm, so the container itself is checked,
        // not only the extension.
        assertEquals("matroska,webm", probe(out, "format=format_name"));
        // After the run the player's current URL is the converted file's path.
        assertEquals(out.getPath(), player.jzDataSource.getCurrentUrl());
        assertTrue(!player.backButton.isShown() && !player.batteryTimeLayout.isShown());

        commit(frame);
        watchRewardAd(frame);
        commit(frame);
        assertSaved(out);
    }

    @Test
    public void imagesToVideoShowsEachImageForThreeSecondsInOrder() throws Exception {
        loginUser("wx-image2video");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image("img0.png", 64, 48, Color.RED).getPath());
        // The second image is a JPEG of another size and shape, 30x40 against 64x48, yet the
        // output must stay 64x48.
        paths.add(image("img1.jpg", 30, 40, Color.GREEN).getPath());
        paths.add(image("img2.png", 64, 48, Color.BLUE).getPath());
        openMainTab();
        Activity frame = openTool(Image2VideoFrame.class, new Intent(RuntimeEnvironment.getApplication(),
                Image2VideoFrame.class).putStringArrayListExtra("path", paths));
        File out = runJobAndPlay(frame);
        // Three images at three seconds each: 9 s within 0.2 s.
        assertEquals(3 * 3.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
        assertEquals("64\n48", probe(out, "stream=width,height"));
        for (int i = 0; i < colors.length; i++) {
            // Samples the middle of each 3-second slot (1.5, 4.5 and 7.5 s) at the centre (32,24)
            // of the 64x48 frame.
            assertEquals(colors[i], nearest(frameAt(out, i * 3 + 1.5).getPixel(32, 24)));
        }
    }

    private <T extends Activity> T open(Class<T> frameClass, File video) {
        openMainTab();
        // The input file is passed as the path extra on an intent aimed at the frame class.
        return openTool(frameClass, new Intent(RuntimeEnvironment.getApplication(), frameClass).putExtra("path", video.getPath()));
    }

    /** The player reports prepared with the clip's size, as the system would. */
    private static void prepare(Activity frame, final int w, final int h) {
        VideoView video = frame.findViewById(R.id.video_loader);
        // The shadow VideoView holds the page's prepared listener; calling it with a MediaPlayer
        // whose size getters are overridden hands that size to the page.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return w;
            }

            @Override
            public int getVideoHeight() {
                return h;
            }
        });
        // Runs 100 ms of main-looper time, so posts delayed by up to that much after prepare also
        // run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** A finger down at (x0, y0), moved to (x1, y1) and lifted. */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        // Down, move and up share one down time and come 10 ms apart; the single move jumps
        // straight to the end point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void commit(Activity frame) {
        frame.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void runJob(Activity frame) {
        commit(frame);
        final TextView btn = frame.findViewById(R.id.btn_commit);
        // The job runs off the main thread; waitUntil polls until the commit label turns to 保存到本地,
        // which marks the end of the run.
        waitUntil(() -> "保存到本地".equals(btn.getText().toString()));
    }

    /** Runs the job; the player then plays the output file, which is returned. */
    private static File runJobAndPlay(Activity frame) {
        runJob(frame);
        // getVideoURIString is the path the player was pointed at; a plain path is read as a local
        // file.
        File out = new File(shadowOf((VideoView) frame.findViewById(R.id.video_loader)).getVideoURIString());
        assertTrue(out.isFile());
        return out;
    }

    /** Taps watch-ad in the page's bottom sheet and lets the reward activity it starts run out. */
    private static void watchRewardAd(Activity frame) throws Exception {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.watch_ad).performClick();
        Intent ad = shadowOf(frame).getNextStartedActivity();
        // The ad class is read from the intent, not fixed, so whichever reward activity the page
        // starts is built and run.
        Class<? extends Activity> adClass = Class.forName(ad.getComponent().getClassName()).asSubclass(Activity.class);
        Activity reward = Robolectric.buildActivity(adClass, ad).setup().get();
        waitUntil(reward::isFinishing);
    }

    private static void assertSaved(File out) {
        assertTrue(toastShown("已保存到系统相册"));
        // The saved copy keeps the output's file name in the camera folder.
        assertTrue(new File(FileUtils.getCameraDirectory(), out.getName()).isFile());
    }

    private static File onlyFile(String dir, String ext) {
        // The first file with the extension wins; get throws when none matches.
        return filesIn(new File(dir)).stream().filter(f -> f.getName().endsWith(ext)).findFirst().get();
    }

    private AlertDialog openTextDialog(Activity frame) {
        frame.findViewById(R.id.text_water).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** An H.264 clip of a lavfi source. */
    private File clip(String name, String source) throws Exception {
        File clip = new File(tmp.getRoot(), name);
        // The lavfi source string is the only input; libx264 with yuv420p gives an H.264 file that
        // players and ffprobe read.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", clip.getPath());
        return clip;
    }

    /** A plain image, a JPEG when the name ends in .jpg, else a PNG. */
    private File image(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality 100 matters only for JPEG; PNG ignores it.
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The picture at t seconds, as ffmpeg extracts it into a PNG. */
    private Bitmap frameAt(File video, double t) throws Exception {
        // A new temp file for each call, so frames taken in a loop do not share a name.
        File png = File.createTempFile("frame", ".png", tmp.getRoot());
        // -ss before -i seeks in the input, so the single frame written is the one at or just
        // after t.
        run("ffmpeg", "-y", "-v", "error", "-ss", String.valueOf(t), "-i", video.getPath(), "-frames:v", "1", png.getPath());
        byte[] bytes = Files.readAllBytes(png.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static int count(Bitmap bitmap, int color) {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        // All pixels are read in one getPixels call with the stride equal to the width.
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return (int) Arrays.stream(px).filter(p -> nearest(p) == color).count();
    }

    /** Red, green, blue or white: whichever the colour is nearest to. */
    private static int nearest(int c) {
        // Picks the candidate at the least squared RGB distance, ignoring alpha. A tie keeps the
        // earlier candidate because the comparison is strict: (255,0,255) is 65025 from red, blue
        // and white alike, and red wins.
        int best = 0;
        long bestD = Long.MAX_VALUE;
        for (int k : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.WHITE}) {
            long dr = Color.red(c) - Color.red(k), dg = Color.green(c) - Color.green(k), db = Color.blue(c) - Color.blue(k);
            if (dr * dr + dg * dg + db * db < bestD) {
                bestD = dr * dr + dg * dg + db * db;
                best = k;
            }
        }
        return best;
    }
}
