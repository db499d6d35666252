// Stand-in for the StickerView library (com.xiaopo.flying.sticker), which is not served.
// A FrameLayout that draws its stickers over its children, lets the user drag the touched sticker
// while it is not locked, and renders itself (children and stickers) into a Bitmap or a file.
// Only the members the app calls.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A FrameLayout with stickers drawn over its children.
 */
public class StickerView extends FrameLayout {

    private static final String TAG = "StickerView";

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    /** Added before the view had a size: placed at the next layout. */
    private final List<Sticker> unplaced = new ArrayList<Sticker>();
    private boolean locked;
    private boolean constrained;

    private Sticker touched;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A locked view ignores touches on its stickers. */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            touched = null;
        }
        return this;
    }

    /** When constrained, a dragged sticker is kept inside the view. */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    /** Adds the sticker on top, centred in the view and scaled down to fit when it is bigger. */
    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        invalidate();
        return this;
    }

    public void removeAllStickers() {
        stickers.clear();
        unplaced.clear();
        touched = null;
        invalidate();
    }

    /** The view, its children and its stickers drawn into an ARGB_8888 bitmap of the view's size. */
    public Bitmap createBitmap() {
        return render(false);
    }

    /** Writes {@link #createBitmap()} to {@code file}: JPEG for .jpg/.jpeg (on white), else PNG. */
    public void save(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        boolean jpeg = name.endsWith(".jpg") || name.endsWith(".jpeg");
        Bitmap bitmap = render(jpeg);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "cannot save " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private Bitmap render(boolean opaque) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (opaque) {
            canvas.drawColor(Color.WHITE);
        }
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!unplaced.isEmpty() && getWidth() > 0 && getHeight() > 0) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
            invalidate();
        }
    }

    private void place(Sticker sticker) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && findSticker(ev.getX(), ev.getY()) != null) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            touched = null;
            return super.onTouchEvent(event);
        }
        // Only one-finger dragging is handled here. The library's StickerView also zooms and
        // rotates a sticker with two fingers and offers corner icons, and none of that exists in
        // this stub.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = findSticker(event.getX(), event.getY());
                if (touched == null) {
                    return super.onTouchEvent(event);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    return super.onTouchEvent(event);
                }
                move(touched, event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touched == null) {
                    return super.onTouchEvent(event);
                }
                touched = null;
                return true;
            default:
                return touched != null || super.onTouchEvent(event);
        }
    }

    private void move(Sticker sticker, float dx, float dy) {
        Matrix matrix = sticker.getMatrix();
        matrix.postTranslate(dx, dy);
        if (!constrained) {
            return;
        }
        RectF bounds = sticker.getMappedBounds();
        matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()),
                shift(bounds.top, bounds.bottom, getHeight()));
    }

    /** How far to move [start, end] back into [0, size] (its centre, when it is longer than size). */
    private static float shift(float start, float end, float size) {
        if (end - start > size) {
            float centre = (start + end) / 2f;
            return centre < 0 ? -centre : (centre > size ? size - centre : 0f);
        }
        if (start < 0) {
            return -start;
        }
        if (end > size) {
            return size - end;
        }
        return 0f;
    }
}
