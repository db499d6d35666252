// Stand-in for the StickerView library (com.xiaopo.flying.sticker), which is not served.
// A sticker showing a Drawable at its intrinsic size.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A Drawable as a sticker; its size is the drawable's intrinsic size (its bounds when it has none).
 */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;
    private final int width;
    private final int height;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // When there is no intrinsic size, this falls back on the bounds, at least 1. The
        // library's DrawableSticker reports the intrinsic size as it is.
        this.width = w > 0 ? w : Math.max(1, drawable.getBounds().width());
        this.height = h > 0 ? h : Math.max(1, drawable.getBounds().height());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
