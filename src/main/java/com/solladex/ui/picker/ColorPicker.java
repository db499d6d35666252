/*
 * Draws eight fixed colours as round swatches in a four-by-two grid inside the padding. Below them
 * an optional strip shows the first colour on the left and the selected one on the right. Cell
 * sizes come from the view's current size, so drawing and touch share cellWidth, cellHeight and
 * stripHeight, and onMeasure sizes the view to match. A press, drag or release picks the swatch
 * under the finger, clamped into the grid, and select redraws and tells the listener only when the
 * choice changes.
 */
package com.solladex.ui.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A palette of eight solid colours in two rows of four round swatches; touching a swatch selects
 * its colour (red at first).
 */
public class ColorPicker extends View {

    /**
     * Index is row times COLUMNS plus column, so index 5 sits in row 1, column 1.
     */
    private static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN,
            Color.BLUE, 0xFF9C27B0, Color.BLACK, Color.WHITE};
    private static final int COLUMNS = 4;
    private static final int ROWS = 2;

    /**
     * Starts at 0, so red is selected before any touch.
     */
    private int mSelected;
    /** The colour when the picker was made, shown beside the current one when asked. */
    private final int mOldColor = COLORS[0];
    private boolean mShowOldCenterColor = true;
    private OnColorChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    /** Whether a strip under the swatches shows the old colour (left) beside the current one (right). */
    public void setShowOldCenterColor(boolean show) {
        mShowOldCenterColor = show;
        // Layout is requested as well as a redraw, because the measured height includes the strip.
        requestLayout();
        invalidate();
    }

    public int getColor() {
        return COLORS[mSelected];
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    private float stripHeight() {
        return mShowOldCenterColor ? 16 * mDensity : 0;
    }

    private float cellWidth() {
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom() - stripHeight()) / ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view wants four 48 dp cells plus padding, and its height follows the width so cells
        // come out square. At density 2, with no padding and an exact width of 384, each cell is
        // 96 and the wanted height is 2*96+32 = 224.
        int width = resolveSize((int) (COLUMNS * 48 * mDensity) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        float cell = (float) (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int height = (int) (ROWS * cell + stripHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = cellWidth();
        float cellH = cellHeight();
        // The 4 dp inset keeps each circle and its ring, up to 3 dp wide, inside its own cell.
        float radius = Math.min(cellW, cellH) / 2 - 4 * mDensity;
        for (int i = 0; i < COLORS.length; i++) {
            // Column is i % COLUMNS and row is i / COLUMNS, each centred by adding half a cell; i
            // = 6 lands in column 2, row 1.
            float cx = getPaddingLeft() + (i % COLUMNS + 0.5f) * cellW;
            float cy = getPaddingTop() + (i / COLUMNS + 0.5f) * cellH;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(COLORS[i]);
            canvas.drawCircle(cx, cy, radius, mPaint);
            // A thin grey ring keeps the white swatch visible; the selected one gets a thick one.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(i == mSelected ? Color.DKGRAY : Color.LTGRAY);
            mPaint.setStrokeWidth(i == mSelected ? 3 * mDensity : mDensity);
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
        if (mShowOldCenterColor) {
            float top = getHeight() - getPaddingBottom() - stripHeight();
            // The strip splits at the middle of the padded content width, not of the whole view.
            float mid = getPaddingLeft() + cellW * COLUMNS / 2;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mOldColor);
            canvas.drawRect(getPaddingLeft(), top, mid, top + stripHeight(), mPaint);
            mPaint.setColor(getColor());
            canvas.drawRect(mid, top, getWidth() - getPaddingRight(), top + stripHeight(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float cellW = cellWidth();
                float cellH = cellHeight();
                // Selection is skipped while the content area has no positive size, for example
                // before layout.
                if (cellW > 0 && cellH > 0) {
                    int column = clamp((int) ((event.getX() - getPaddingLeft()) / cellW), COLUMNS);
                    // Touches in the strip or past the edges are pulled into the grid: a y inside
                    // the strip gives row 2, which is clamped to 1.
                    int row = clamp((int) ((event.getY() - getPaddingTop()) / cellH), ROWS);
                    select(row * COLUMNS + column);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                // Consuming DOWN keeps MOVE and UP coming to this view, so dragging keeps updating
                // the choice.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static int clamp(int value, int count) {
        return Math.max(0, Math.min(value, count - 1));
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Returning early on the same index means a drag over one swatch fires the listener only once.
     */
    private void select(int index) {
        if (index == mSelected) {
            return;
        }
        mSelected = index;
        invalidate();
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
