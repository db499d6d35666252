/*
 * Keeps one rectangle, mFrame, in view pixels and lets the user edit it by touch. onSizeChanged
 * sets it to the centre half on the first layout and scales it on later resizes. On ACTION_DOWN,
 * onTouchEvent decides whether a corner or the inside was hit and stores that in mCorner or
 * mMoving. ACTION_MOVE then calls resizeTo or moveBy, which clamp the rectangle to the view.
 * onDraw shades the bands around the frame and draws its border and corner marks, and getFrameRect
 * rounds the float rectangle for callers.
 */
package com.solladex.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A frame drawn over a picture or video: dragging inside it moves it, dragging one of its corners
 * resizes it. Outside the frame the picture is shaded. Laid over the shown picture at the same
 * size, so {@link #getFrameRect()} is in shown-picture pixels.
 */
public class FrameOverlayView extends View {

    /**
     * Which corner a drag holds; the order of the four values matters only through cornerAt's
     * tie-break.
     */
    private static final int CORNER_NONE = -1;
    private static final int CORNER_LEFT_TOP = 0;
    private static final int CORNER_RIGHT_TOP = 1;
    private static final int CORNER_RIGHT_BOTTOM = 2;
    private static final int CORNER_LEFT_BOTTOM = 3;

    private final RectF mFrame = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** How near to a corner a touch counts as taking that corner. */
    private final float mTouchRadius;
    /** The smallest side the frame can be resized to (less when the view itself is smaller). */
    private final float mMinSize;
    /**
     * Arm length of each corner mark, shortened in onDraw for small frames.
     */
    private final float mCornerLength;

    /**
     * Drag state, set on ACTION_DOWN and cleared on UP or CANCEL; at most one of a held corner and
     * mMoving is active.
     */
    private int mCorner = CORNER_NONE;
    private boolean mMoving;
    /**
     * Last touch point, which lets moveBy turn absolute positions into deltas.
     */
    private float mLastX;
    private float mLastY;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are dp times density, e.g. at density 3 the touch radius is 72 px and the minimum
        // side 96 px.
        mTouchRadius = 24 * density;
        mMinSize = 32 * density;
        mCornerLength = 16 * density;
        // Translucent black, so the picture still shows through outside the frame.
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(4 * density);
    }

    /**
     * The frame in this view's pixels; empty until the view has a size.
     */
    public Rect getFrameRect() {
        // Each edge is rounded separately, e.g. left 10.4 and right 110.6 give 10 and 111.
        return new Rect(Math.round(mFrame.left), Math.round(mFrame.top),
                Math.round(mFrame.right), Math.round(mFrame.bottom));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scaling needs a previous size and a non-empty frame; e.g. going from 400x300 to 800x600
        // doubles every edge, so a frame from x 100 to 300 becomes 200 to 600.
        if (oldw > 0 && oldh > 0 && !mFrame.isEmpty()) {
            // Resized (e.g. fitted to the loaded video): the frame keeps its place in proportion.
            float sx = (float) w / oldw;
            float sy = (float) h / oldh;
            mFrame.set(mFrame.left * sx, mFrame.top * sy, mFrame.right * sx, mFrame.bottom * sy);
        } else {
            // First size: the centre half of the view.
            mFrame.set(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Four bands: full width above and below the frame, then left and right strips only as
        // tall as the frame, so no area is shaded twice.
        canvas.drawRect(0, 0, w, mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mBorderPaint);
        // Arm length is capped at half the shorter side, e.g. a 20 px tall frame with 48 px arms
        // gets 10 px arms, so opposite marks do not cross.
        float len = Math.min(mCornerLength, Math.min(mFrame.width(), mFrame.height()) / 2);
        drawCorner(canvas, mFrame.left, mFrame.top, len, len);
        drawCorner(canvas, mFrame.right, mFrame.top, -len, len);
        drawCorner(canvas, mFrame.right, mFrame.bottom, -len, -len);
        drawCorner(canvas, mFrame.left, mFrame.bottom, len, -len);
    }

    /**
     * The signs of dx and dy point the two arms from the given corner into the frame.
     */
    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, mCornerPaint);
        canvas.drawLine(x, y, x, y + dy, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested first, so a touch near a corner but inside the frame resizes
                // instead of moving.
                mCorner = cornerAt(x, y);
                mMoving = mCorner == CORNER_NONE && mFrame.contains(x, y);
                if (mCorner == CORNER_NONE && !mMoving) {
                    // Returning false for a touch outside the frame leaves the gesture to the
                    // views beneath; no MOVE or UP for it will reach this view.
                    return false;
                }
                mLastX = x;
                mLastY = y;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag away mid-gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCorner != CORNER_NONE) {
                    resizeTo(x, y);
                } else if (mMoving) {
                    // Delta from the last event, e.g. going from (100,100) to (110,95) moves the
                    // frame by (10,-5) before clamping.
                    moveBy(x - mLastX, y - mLastY);
                }
                // Updated even when the move was clamped, so the frame does not jump to catch up
                // when the finger comes back.
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCorner = CORNER_NONE;
                mMoving = false;
                return true;
            default:
                // Other actions, such as a second pointer, fall to View's handling; only the first
                // pointer's coordinates drive the frame.
                return super.onTouchEvent(event);
        }
    }

    private int cornerAt(float x, float y) {
        // The fixed order settles overlaps: when the frame is smaller than the touch radius,
        // several corners are near and the first listed wins.
        if (near(x, y, mFrame.left, mFrame.top)) {
            return CORNER_LEFT_TOP;
        }
        if (near(x, y, mFrame.right, mFrame.top)) {
            return CORNER_RIGHT_TOP;
        }
        if (near(x, y, mFrame.right, mFrame.bottom)) {
            return CORNER_RIGHT_BOTTOM;
        }
        if (near(x, y, mFrame.left, mFrame.bottom)) {
            return CORNER_LEFT_BOTTOM;
        }
        return CORNER_NONE;
    }

    private boolean near(float x, float y, float cx, float cy) {
        // A square test, not a circle: the touch must be within mTouchRadius on both axes.
        return Math.abs(x - cx) <= mTouchRadius && Math.abs(y - cy) <= mTouchRadius;
    }

    /** Moves the frame, keeping it inside the view. */
    private void moveBy(float dx, float dy) {
        // Clamps the delta to the room left, e.g. left at 5 with dx -20 gives dx -5, so the frame
        // stops at the edge with its size unchanged.
        dx = Math.max(-mFrame.left, Math.min(dx, getWidth() - mFrame.right));
        dy = Math.max(-mFrame.top, Math.min(dy, getHeight() - mFrame.bottom));
        mFrame.offset(dx, dy);
    }

    /** Moves the taken corner to (x, y), inside the view and keeping the smallest size. */
    private void resizeTo(float x, float y) {
        // The minimum side is never larger than the view, so a view smaller than mMinSize can
        // still hold the frame.
        float minW = Math.min(mMinSize, getWidth());
        float minH = Math.min(mMinSize, getHeight());
        x = Math.max(0, Math.min(x, getWidth()));
        y = Math.max(0, Math.min(y, getHeight()));
        if (mCorner == CORNER_LEFT_TOP || mCorner == CORNER_LEFT_BOTTOM) {
            // The left edge stays at least minW left of the right edge, e.g. right 200 with minW
            // 96 and a finger at x 150 puts left at 104.
            mFrame.left = Math.min(x, mFrame.right - minW);
        } else {
            mFrame.right = Math.max(x, mFrame.left + minW);
        }
        if (mCorner == CORNER_LEFT_TOP || mCorner == CORNER_RIGHT_TOP) {
            mFrame.top = Math.min(y, mFrame.bottom - minH);
        } else {
            mFrame.bottom = Math.max(y, mFrame.top + minH);
        }
    }
}
