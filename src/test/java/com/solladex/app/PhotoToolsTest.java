/*
 * Builds PNG inputs in the temporary folder and opens each photo frame, either with the file path
 * in a "path" extra or through the main tab's picker. It drives the frame with clicks, dialog
 * buttons and synthetic drags, then decodes what was written to the camera directory and counts or
 * compares its pixels. GraphicsMode NATIVE makes Robolectric draw into real bitmaps, so those
 * pixel values are real. Colours are compared through near with a per-channel tolerance, since
 * scaling and re-encoding change exact values.
 */
package com.solladex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solladex.app.frame.PhotoAddlogoFrame;
import com.solladex.app.frame.PhotoDelogoFrame;
import com.solladex.app.frame.PhotoResultFrame;
import com.solladex.app.login.LoginFrame;
import com.solladex.app.main.MainTabFrame;
import com.solladex.base.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo tools as a user runs them: stickers on a photo, a framed mark removed by ffmpeg, and
 * the result screen's saved copy; each checked on the pixels of the file written.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToolsTest extends AppTestBase {

    /**
     * Opaque ARGB background colour shared by the inputs and the checks on the saved images.
     */
    private static final int BG = 0xFF3366CC;

    /** A w x h PNG of colour bg with a markColor square at (mx, my) of side ms (none when ms is 0). */
    private File png(String name, int w, int h, int bg, int mx, int my, int ms, int markColor) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(bg);
        Paint p = new Paint();
        p.setColor(markColor);
        // With ms of 0 the rectangle is empty and nothing is drawn. png("marked.png", 200, 100,
        // BG, 30, 20, 20, YELLOW) fills x 30 to 49 and y 20 to 39, which contains the pixel (40,
        // 30) checked later.
        c.drawRect(mx, my, mx + ms, my + ms, p);
        File f = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static Intent withPath(Class<?> frame, File file) {
        // The component is set by package and class name strings, so no Context is needed to build
        // the intent.
        return new Intent().setClassName("com.solladex.app", frame.getName()).putExtra("path", file.getPath());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Down, one move, and up at 0, 10 and 20 ms; the single move jumps straight to the end
        // point, and equal start and end points make a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static boolean near(int pixel, int color, int tolerance) {
        // Alpha is ignored and each RGB channel must be within the tolerance, so with 40 a blue
        // channel 40 away passes but 41 away fails.
        return Math.abs(Color.red(pixel) - Color.red(color)) <= tolerance
                && Math.abs(Color.green(pixel) - Color.green(color)) <= tolerance
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= tolerance;
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // The wide tolerance of 70 also counts blended edge pixels of text and stickers.
                n += near(b.getPixel(x, y), color, 70) ? 1 : 0;
            }
        }
        return n;
    }

    private static List<File> camera() {
        // Returns an empty list when the camera directory does not exist yet.
        return filesIn(new File(FileUtils.getCameraDirectory()));
    }

    @Test
    public void addTextAndImageWatermarkThenLockAndSave() throws Exception {
        loginUser("photo-addlogo");
        File photo = png("photo.png", 200, 100, BG, 0, 0, 0, BG);
        openMainTab();
        PhotoAddlogoFrame frame = openTool(PhotoAddlogoFrame.class, withPath(PhotoAddlogoFrame.class, photo));
        final ImageView img = frame.findViewById(R.id.crop_img);
        // The photo may load after setup, so the wait covers both the drawable and the layout
        // width.
        waitUntil(() -> img.getDrawable() != null && img.getWidth() > 0);
        View stickers = frame.findViewById(R.id.photo_view);
        assertEquals(stickers.getWidth(), img.getWidth());
        // The 200x100 photo fills the sticker view's width and keeps its 2:1 ratio, so its height
        // is half that width within 1 pixel of rounding.
        assertEquals(stickers.getWidth() / 2, img.getHeight(), 1);

        click(frame, R.id.text_water);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Empty text is refused: a toast appears and the dialog stays open.
        assertTrue(toastShown("请输入文字"));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.content)).setText("SOLLADEX");
        View picker = dialog.findViewById(R.id.picker);
        // A tap at seven-eighths of the width and a quarter of the height; the last assertion
        // expects green text, so this point of the picker must give green.
        drag(picker, picker.getWidth() * 7 / 8f, picker.getHeight() / 4f, picker.getWidth() * 7 / 8f, picker.getHeight() / 4f);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing());

        click(frame, R.id.image_water);
        ShadowActivity.IntentForResult pick = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);
        File logo = png("logo.png", 30, 30, Color.RED, 0, 0, 0, Color.RED);
        // Feeds the picker's result back with a file Uri for a 30x30 red logo.
        shadowOf(frame).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        ShadowLooper.idleMainLooper();

        // The first commit locks the stickers and changes the button to the save label without
        // writing anything, as the next two checks show.
        click(frame, R.id.btn_commit);
        assertEquals("保存到本地", ((TextView) frame.findViewById(R.id.btn_commit)).getText().toString());
        assertTrue(camera().isEmpty());
        float cx = stickers.getWidth() / 2f;
        float cy = stickers.getHeight() / 2f;
        // Drags from the centre, where the sticker sits, to the corner; a locked sticker must not
        // follow, and the red pixel found later at the centre shows it stayed.
        drag(stickers, cx, cy, 20, 20);
        click(frame, R.id.btn_commit);
        assertTrue(toastShown("已保存到系统相册"));
        assertEquals(1, camera().size());
        Bitmap saved = BitmapFactory.decodeFile(camera().get(0).getPath());
        // The saved image has the view's width, not the photo's 200 pixels.
        assertEquals(stickers.getWidth(), saved.getWidth());
        assertTrue("photo pixels", count(saved, BG) > 10000);
        assertTrue("image sticker pixels", count(saved, Color.RED) > 500);
        assertTrue("locked: the sticker stayed", near(saved.getPixel((int) cx, (int) cy), Color.RED, 40));
        assertTrue("text pixels in the picked colour", count(saved, Color.GREEN) > 50);
    }

    @Test
    public void removeFramedMarkFromPhotoAndSave() throws Exception {
        loginUser("photo-delogo");
        File photo = png("marked.png", 200, 100, BG, 30, 20, 20, Color.YELLOW);
        MainTabFrame main = openMainTab();
        ShadowLooper.idleMainLooper();
        // The tool button asks for a picture for result; answering with the photo makes the main
        // tab start PhotoDelogoFrame, whose intent is then reused.
        click(main, R.id.main_photo_delogo);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoDelogoFrame.class.getName(), next.getComponent().getClassName());

        PhotoDelogoFrame frame = openTool(PhotoDelogoFrame.class, next);
        final ImageView img = frame.findViewById(R.id.crop_img);
        waitUntil(() -> img.getDrawable() != null && img.getWidth() > 0);
        View overlay = frame.findViewById(R.id.view_overlay);
        ShadowLooper.idleMainLooper();
        // r is view pixels per photo pixel, since the photo is 200 wide. With a 400-pixel overlay
        // r is 2, and the frame goes to photo (24, 14) to (56, 46), which encloses the mark's 30
        // to 49 by 20 to 39.
        float r = overlay.getWidth() / 200f;
        Rect f = ((com.solladex.app.ui.FrameOverlayView) overlay).getFrameRect();
        // Each drag starts on a current corner of the frame, top-left first and then bottom-right,
        // which moves that corner.
        drag(overlay, f.left, f.top, 24 * r, 14 * r);
        drag(overlay, f.right, f.bottom, 56 * r, 46 * r);

        final TextView commit = frame.findViewById(R.id.btn_commit);
        click(frame, R.id.btn_commit);
        // The removal finishes asynchronously, and the button switching to the save label marks
        // that it is done.
        waitUntil(() -> "保存到本地".equals(commit.getText().toString()));
        Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
        assertTrue(near(shown.getPixel(40, 30), BG, 40));

        click(frame, R.id.btn_commit);
        assertTrue(toastShown("已保存到系统相册"));
        assertEquals(1, camera().size());
        Bitmap before = BitmapFactory.decodeFile(photo.getPath());
        Bitmap after = BitmapFactory.decodeFile(camera().get(0).getPath());
        assertEquals(200, after.getWidth());
        // Tolerance 0 confirms that the input really held the mark at this point before removal.
        assertTrue(near(before.getPixel(40, 30), Color.YELLOW, 0));
        assertTrue("the framed mark is gone", near(after.getPixel(40, 30), BG, 40));
        // Every third pixel outside x 16 to 64 and y 6 to 54, which is the frame widened by 8 on
        // each side, must stay within 12 of the input.
        for (int y = 0; y < 100; y += 3) {
            for (int x = 0; x < 200; x += 3) {
                if (x < 16 || x > 64 || y < 6 || y > 54) {
                    assertTrue("unchanged at " + x + "," + y, near(after.getPixel(x, y), before.getPixel(x, y), 12));
                }
            }
        }
    }

    @Test
    public void resultScreenShowsImageAndSavesTheSameCopy() throws Exception {
        loginUser("photo-result");
        File photo = png("result.png", 120, 80, BG, 10, 10, 30, Color.YELLOW);
        // Opened directly with the path extra, with no main tab or tool set-up.
        PhotoResultFrame frame = Robolectric.buildActivity(PhotoResultFrame.class,
                withPath(PhotoResultFrame.class, photo)).setup().get();
        final ImageView view = frame.findViewById(R.id.crop_img);
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();

        click(frame, R.id.btn_commit);
        waitUntil(() -> toastShown("已保存到系统相册"));
        assertEquals(1, camera().size());
        File copy = camera().get(0);
        // The saved file must be a byte-for-byte copy. The shown bitmap is converted to ARGB_8888
        // before sameAs, so only pixel values are compared.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
        Bitmap saved = BitmapFactory.decodeFile(copy.getPath());
        assertTrue(saved.sameAs(shown.copy(Bitmap.Config.ARGB_8888, false)));
    }

    @Test
    public void resultScreenWithoutUserAsksToLogIn() throws Exception {
        // No loginUser call here, so no user is stored when the frame opens.
        File photo = png("nouser.png", 60, 40, BG, 0, 0, 0, BG);
        PhotoResultFrame frame = Robolectric.buildActivity(PhotoResultFrame.class,
                withPath(PhotoResultFrame.class, photo)).setup().get();
        click(frame, R.id.btn_commit);
        assertTrue(toastShown("请先登录账号"));
        Intent login = shadowOf(frame).getNextStartedActivity();
        assertEquals(LoginFrame.class.getName(), login.getComponent().getClassName());
        // Idles once more so any posted save would have run before the camera directory is checked
        // for emptiness.
        ShadowLooper.idleMainLooper();
        assertTrue(camera().isEmpty());
    }
}
