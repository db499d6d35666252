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
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video tools II (issue 6), each from the frame its home tile opens, on media made here: remove a
 * watermark, add one, splice, video to GIF, convert the format and images to video.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTools2Test extends AppTestBase {

    @Test
    public void removeWatermarkClearsTheFramedLogoAndSavesAfterTheRewardAd() throws Exception {
        loginUser("wx-delogo");
        // A blue 480x360 clip with a red "logo" at (24,24) 96x48.
        File clip = new File(tmp.getRoot(), "logo.mp4");
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "color=c=blue:s=480x360:d=1,drawbox=x=24:y=24:w=96:h=48:color=red:t=fill",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", clip.getPath());
        Activity frame = open(VideoDelogoFrame.class, clip);
        prepare(frame, 480, 360);
        View overlay = frame.findViewById(R.id.view_overlay);
        float r = overlay.getWidth() / 480f;
        // Drag the frame's corners round the logo, with a margin, in shown pixels.
        drag(overlay, overlay.getWidth() / 4f, overlay.getHeight() / 4f, 16 * r, 16 * r);
        drag(overlay, overlay.getWidth() * 3 / 4f, overlay.getHeight() * 3 / 4f, 128 * r, 80 * r);

        File out = commitAndWait(frame);
        assertEquals(Color.RED, nearest(pixel(clip, 0.5, 72, 48)));
        assertEquals(Color.BLUE, nearest(pixel(out, 0.5, 72, 48)));
        assertEquals(Color.BLUE, nearest(pixel(out, 0.5, 300, 250)));
        frame.findViewById(R.id.btn_play).performClick();
        assertEquals("暂停", ((TextView) frame.findViewById(R.id.btn_play)).getText().toString());

        commit(frame);
        watchRewardAd(frame);
        commit(frame);
        assertTrue(toastShown("已保存到系统相册"));
        assertTrue(new File(FileUtils.getCameraDirectory(), out.getName()).isFile());
    }

    @Test
    public void addWatermarkBurnsTextAndImageStickersAtTheVideoSize() throws Exception {
        loginUser("wx-addlogo");
        File clip = blueClip("blue.mp4", 640, 480, 1);
        Activity frame = open(VideoAddLogoFrame.class, clip);
        prepare(frame, 640, 480);
        View layer = frame.findViewById(R.id.photo_view);
        assertEquals(640f / 480f, layer.getWidth() / (float) layer.getHeight(), 0.02f);

        AlertDialog dialog = openTextDialog(frame);
        EditText text = dialog.findViewById(R.id.content);
        text.setText("WATERMARK");
        // The last swatch of the picker's second row is white.
        View picker = dialog.findViewById(R.id.picker);
        tap(picker, picker.getWidth() * 7 / 8f, picker.getHeight() * 3 / 4f);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(!dialog.isShowing());

        frame.findViewById(R.id.image_water).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);
        File green = png("green.png", 40, 40, Color.GREEN);
        shadowOf(frame).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(green)));
        ShadowLooper.idleMainLooper();

        File out = commitAndWait(frame);
        assertEquals("640\n480", probe(out, "stream=width,height"));
        // The image sticker sits in the middle (40 shown pixels, 80 video pixels), the white text
        // round it; the rest stays blue.
        Bitmap picture = frameAt(out, 0.5);
        assertEquals(Color.GREEN, nearest(picture.getPixel(320, 240)));
        assertEquals(Color.BLUE, nearest(picture.getPixel(10, 10)));
        assertTrue("the text is burnt in", count(picture, Color.WHITE) > 200);
        Bitmap layerNow = ((com.xiaopo.flying.sticker.StickerView) layer).createBitmap();
        assertEquals("the stickers are gone from the player", 0, Color.alpha(layerNow.getPixel(layer.getWidth() / 2, layer.getHeight() / 2)));
        frame.findViewById(R.id.icon_video_play).performClick();
        assertTrue(((VideoView) frame.findViewById(R.id.video_loader)).isPlaying());

        commit(frame);
        assertTrue(toastShown("已保存到系统相册"));
        assertTrue(new File(FileUtils.getCameraDirectory(), out.getName()).isFile());
    }

    @Test
    public void emptyWatermarkTextIsRefusedAndTheDialogStays() throws Exception {
        loginUser("wx-addlogo-empty");
        Activity frame = open(VideoAddLogoFrame.class, blueClip("b.mp4", 160, 120, 1));
        AlertDialog dialog = openTextDialog(frame);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toastShown("请输入文字"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void spliceSetsTheClipSideBySideWithItself() throws Exception {
        loginUser("wx-complex");
        Activity frame = open(VideoComplexFrame.class, makeClip("c.mp4", 1, 160, 120));
        File out = commitAndWait(frame);
        assertEquals("320\n120", probe(out, "stream=width,height").replace("\n\n", "\n").trim());
        assertEquals(1.0, Double.parseDouble(probe(out, "format=duration")), 0.1);
    }

    @Test
    public void videoToGifMakesALoopingGifAtTenFramesASecond() throws Exception {
        loginUser("wx-gif");
        Activity frame = open(Video2GifFrame.class, makeClip("g.mp4", 2, 160, 120));
        commit(frame);
        final TextView btn = frame.findViewById(R.id.btn_commit);
        waitUntil(() -> "保存到本地".equals(btn.getText().toString()));
        File gif = newest(new File(FileUtils.getCamCacheDirectory()), ".gif");
        assertEquals("gif", probe(gif, "format=format_name"));
        assertEquals("20", run("ffprobe", "-v", "error", "-count_frames", "-show_entries", "stream=nb_read_frames",
                "-of", "default=nw=1:nk=1", gif.getPath()).trim());
        assertTrue(frame.findViewById(R.id.gif_view).isShown());

        commit(frame);
        assertTrue(toastShown("已保存到系统相册"));
        assertTrue(new File(FileUtils.getCameraDirectory(), gif.getName()).isFile());
    }

    @Test
    public void convertFormatWritesTheChosenContainerAndSavesAfterTheRewardAd() throws Exception {
        loginUser("wx-format");
        Activity frame = open(VideoFormatFrame.class, makeClip("f.mp4", 1, 160, 120));
        JzvdStd player = frame.findViewById(R.id.video_loader);
        assertTrue("the page hides the player's back and battery views",
                !player.backButton.isShown() && !player.batteryTimeLayout.isShown());
        frame.findViewById(R.id.choose_format).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 320, list.getMeasuredHeight());
        assertEquals(6, list.getChildCount());
        list.getChildAt(2).performClick();
        assertEquals("mkv", ((TextView) frame.findViewById(R.id.format_name)).getText().toString());
        assertTrue(!sheet.isShowing());

        commit(frame);
        final TextView btn = frame.findViewById(R.id.btn_commit);
        waitUntil(() -> "保存到本地".equals(btn.getText().toString()));
        File out = newest(new File(FileUtils.getCamCacheDirectory()), ".mkv");
        assertEquals("matroska,webm", probe(out, "format=format_name"));
        assertEquals(out.getPath(), player.jzDataSource.getCurrentUrl());
        assertTrue(!player.backButton.isShown() && !player.batteryTimeLayout.isShown());

        commit(frame);
        watchRewardAd(frame);
        commit(frame);
        assertTrue(toastShown("已保存到系统相册"));
        assertTrue(new File(FileUtils.getCameraDirectory(), out.getName()).isFile());
    }

    @Test
    public void imagesToVideoShowsEachImageForThreeSecondsInOrder() throws Exception {
        loginUser("wx-image2video");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            paths.add(png("img" + i + ".png", 64, 48, colors[i]).getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Image2VideoFrame.class)
                .putStringArrayListExtra("path", paths);
        Activity frame = Robolectric.buildActivity(Image2VideoFrame.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        File out = commitAndWait(frame);
        assertEquals(3 * 3.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
        for (int i = 0; i < colors.length; i++) {
            assertEquals(colors[i], nearest(frameAt(out, i * 3 + 1.5).getPixel(32, 24)));
        }
    }

    private <T extends Activity> T open(Class<T> frameClass, File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frameClass).putExtra("path", video.getPath());
        T frame = Robolectric.buildActivity(frameClass, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return frame;
    }

    /** The player reports prepared with the clip's size, as the system would. */
    private static void prepare(Activity frame, final int w, final int h) {
        VideoView video = frame.findViewById(R.id.video_loader);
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
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void commit(Activity frame) {
        frame.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the job and waits for the save label; the player then shows the output file. */
    private static File commitAndWait(Activity frame) {
        commit(frame);
        final TextView btn = frame.findViewById(R.id.btn_commit);
        waitUntil(() -> "保存到本地".equals(btn.getText().toString()));
        VideoView video = frame.findViewById(R.id.video_loader);
        File out = new File(shadowOf(video).getVideoURIString());
        assertTrue(out.isFile());
        return out;
    }

    /** Taps watch-ad in the page's bottom sheet and lets the reward activity it starts run out. */
    private static void watchRewardAd(Activity frame) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.watch_ad).performClick();
        Intent ad = shadowOf(frame).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> adClass;
        try {
            adClass = (Class<? extends Activity>) Class.forName(ad.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        final Activity reward = Robolectric.buildActivity(adClass, ad).setup().get();
        waitUntil(reward::isFinishing);
    }

    private AlertDialog openTextDialog(Activity frame) {
        frame.findViewById(R.id.text_water).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private File blueClip(String name, int w, int h, int seconds) throws Exception {
        File clip = new File(tmp.getRoot(), name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=" + w + "x" + h + ":d=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", clip.getPath());
        return clip;
    }

    private File png(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File newest(File dir, String ext) {
        File found = null;
        for (File f : filesIn(dir)) {
            if (f.getName().endsWith(ext) && (found == null || f.lastModified() >= found.lastModified())) {
                found = f;
            }
        }
        assertTrue("no " + ext + " in " + dir, found != null);
        return found;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (nearest(bitmap.getPixel(x, y)) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The colour of one pixel of the frame at t seconds, decoded from a PNG that ffmpeg extracts. */
    private int pixel(File video, double t, int x, int y) throws Exception {
        return frameAt(video, t).getPixel(x, y);
    }

    private Bitmap frameAt(File video, double t) throws Exception {
        File png = File.createTempFile("frame", ".png", tmp.getRoot());
        run("ffmpeg", "-y", "-v", "error", "-ss", String.valueOf(t), "-i", video.getPath(),
                "-frames:v", "1", png.getPath());
        byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Red, green, blue or white: whichever the colour is nearest to. */
    private static int nearest(int c) {
        int[] choices = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        int best = 0;
        long bestD = Long.MAX_VALUE;
        for (int choice : choices) {
            long dr = Color.red(c) - Color.red(choice);
            long dg = Color.green(c) - Color.green(choice);
            long db = Color.blue(c) - Color.blue(choice);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestD) {
                bestD = d;
                best = choice;
            }
        }
        return best;
    }
}
