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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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

    /** The colour of one pixel of the frame at t seconds, decoded from a PNG that ffmpeg extracts. */
    private int pixel(File video, double t, int x, int y) throws Exception {
        File png = File.createTempFile("frame", ".png", tmp.getRoot());
        run("ffmpeg", "-y", "-v", "error", "-ss", String.valueOf(t), "-i", video.getPath(),
                "-frames:v", "1", png.getPath());
        byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap.getPixel(x, y);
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
