// Stand-in for the StickerView library (com.xiaopo.flying.sticker), which is not served.
// The base of a sticker: something of a given size drawn through its own Matrix (placement in the
// StickerView). Only what the app and the other stand-in classes use.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A sticker drawn in its own 0..width x 0..height space, placed in the view by {@link #getMatrix()}.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();

    /** Sticker space → view space. */
    public Matrix getMatrix() {
        return matrix;
    }

    /** Draws the sticker, through its matrix, on the view's canvas. */
    public abstract void draw(Canvas canvas);

    /** The width in sticker space (before the matrix). */
    public abstract int getWidth();

    /** The height in sticker space (before the matrix). */
    public abstract int getHeight();

    /** Whether the view point (x, y) falls on the sticker as placed. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** The sticker's bounds in view space. */
    RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }
}
