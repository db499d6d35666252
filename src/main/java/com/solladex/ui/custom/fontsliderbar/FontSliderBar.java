/*
 * Draws a horizontal line with evenly spaced ticks and a round thumb, and turns touches into a
 * tick index. Ticks span the width inside the padding, inset by the thumb radius so the thumb
 * never overhangs an end. Down, move and up snap the thumb to the nearest tick; when the index
 * changes, moveTo either slides the thumb for 150 ms or jumps, then reports the new index.
 * mThumbIndex holds the target tick, while mAnimatedX holds the drawn position during a slide.
 */
package com.solladex.ui.custom.fontsliderbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with tickCount ticks and a round thumb that sits on one of them. A touch moves the thumb
 * to the nearest tick and reports its index. Set it up with the fluent setters, then applay().
 */
public class FontSliderBar extends View {

    /**
     * At least 2 after setTickCount; the default of 3 gives left, middle and right ticks.
     */
    private int mTickCount = 3;
    /**
     * Full height of each tick in pixels; also a lower bound on the measured height.
     */
    private int mTickHeight;
    private int mBarColor = Color.GRAY;
    /** Label styling; no caller gives labels, so the bar draws none. */
    private int mTextColor = Color.BLACK;
    private int mTextPadding;
    private int mTextSize;
    private int mThumbRadius;
    private int mThumbColorNormal = Color.GRAY;
    private int mThumbColorPressed = Color.DKGRAY;
    private boolean mAnimation = true;
    private OnSliderBarChangeListener mListener;

    /**
     * Kept within 0..mTickCount-1 by every setter and by nearestIndex.
     */
    private int mThumbIndex;
    /**
     * True from touch down until up or cancel; picks the pressed thumb colour.
     */
    private boolean mPressed;
    /** Thumb x while it slides to a new tick; NaN when it sits on its tick. */
    private float mAnimatedX = Float.NaN;
    /**
     * Kept so a new move can cancel a slide still running.
     */
    private ValueAnimator mAnimator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Default sizes from dp: 15 dp and 10 dp are 45 and 30 px at density 3.
        mTickHeight = (int) (15 * density);
        mThumbRadius = (int) (10 * density);
    }

    public FontSliderBar setTickCount(int tickCount) {
        // Counts below 2 become 2; a count of 1 would put 0 under the divisions in tickX and
        // nearestIndex.
        mTickCount = Math.max(2, tickCount);
        // Pulls the thumb into the new range, e.g. index 4 with a new count of 3 becomes 2.
        mThumbIndex = Math.min(mThumbIndex, mTickCount - 1);
        return this;
    }

    public FontSliderBar setTickHeight(int tickHeight) {
        mTickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        mBarColor = barColor;
        return this;
    }

    public FontSliderBar setTextColor(int textColor) {
        mTextColor = textColor;
        return this;
    }

    public FontSliderBar setTextPadding(int textPadding) {
        mTextPadding = textPadding;
        return this;
    }

    public FontSliderBar setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    public FontSliderBar setThumbRadius(int thumbRadius) {
        mThumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int color) {
        mThumbColorNormal = color;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int color) {
        mThumbColorPressed = color;
        return this;
    }

    public FontSliderBar setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        mListener = listener;
        return this;
    }

    /** Puts the thumb on a tick without reporting it (the caller knows what it set). */
    public FontSliderBar setThumbIndex(int index) {
        mThumbIndex = Math.max(0, Math.min(index, mTickCount - 1));
        invalidate();
        return this;
    }

    /** Whether the thumb slides to the touched tick instead of jumping. */
    public FontSliderBar withAnimation(boolean animation) {
        mAnimation = animation;
        return this;
    }

    /** Applies the settings. */
    public FontSliderBar applay() {
        // requestLayout because thumb radius and tick height change the measured height.
        requestLayout();
        invalidate();
        return this;
    }

    public int getThumbIndex() {
        return mThumbIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Tall enough for the larger of thumb and tick plus vertical padding, e.g. radius 30 and
        // tick 45 give 60 plus padding.
        int desired = Math.max(2 * mThumbRadius, mTickHeight) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps this height for wrap_content but yields to an exact or smaller limit
        // from the parent.
        setMeasuredDimension(width, resolveSize(desired, heightMeasureSpec));
    }

    private float left() {
        // Inset by the thumb radius so a thumb on the first tick is not clipped.
        return getPaddingLeft() + mThumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float tickX(int index) {
        // E.g. left 30, right 1050 and 3 ticks put them at 30, 540 and 1050.
        return left() + (right() - left()) * index / (mTickCount - 1);
    }

    private int nearestIndex(float x) {
        float step = (right() - left()) / (mTickCount - 1);
        // Before layout the width is 0 and the span can be negative; the thumb then stays where it
        // is.
        if (step <= 0) {
            return mThumbIndex;
        }
        // Rounds to the nearest tick: with left 30 and step 510, x 300 gives 0.53, so index 1.
        int index = Math.round((x - left()) / step);
        // Touches beyond either end land on the first or last tick.
        return Math.max(0, Math.min(index, mTickCount - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the area inside the padding; bar, ticks and thumb all share it.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setColor(mBarColor);
        // An eighth of the tick height but at least 2 px, e.g. 45 gives 5.6.
        mPaint.setStrokeWidth(Math.max(2f, mTickHeight / 8f));
        canvas.drawLine(left(), cy, right(), cy, mPaint);
        for (int i = 0; i < mTickCount; i++) {
            float x = tickX(i);
            canvas.drawLine(x, cy - mTickHeight / 2f, x, cy + mTickHeight / 2f, mPaint);
        }
        float thumbX = Float.isNaN(mAnimatedX) ? tickX(mThumbIndex) : mAnimatedX;
        mPaint.setColor(mPressed ? mThumbColorPressed : mThumbColorNormal);
        // Drawn last so the thumb covers the bar and the tick beneath it.
        canvas.drawCircle(thumbX, cy, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar neither handles nor consumes touches.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag over as its own scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb jumps to the touched tick on down, not only while dragging.
                moveTo(nearestIndex(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(nearestIndex(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
                mPressed = false;
                moveTo(nearestIndex(event.getX()));
                // Reports the gesture as a click for accessibility and any click listener.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                // Cancel only clears the pressed colour; the thumb stays on the last index
                // reached.
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveTo(int index) {
        // Same tick: redraw for the pressed colour, but report nothing.
        if (index == mThumbIndex) {
            invalidate();
            return;
        }
        // Starting from the drawn x lets a slide change direction midway without a jump.
        float fromX = Float.isNaN(mAnimatedX) ? tickX(mThumbIndex) : mAnimatedX;
        // Set before animating, so getThumbIndex and the next touch see the target at once.
        mThumbIndex = index;
        if (mAnimator != null) {
            // Stops the old slide's updates from competing with the new one.
            mAnimator.cancel();
        }
        if (mAnimation) {
            mAnimator = ValueAnimator.ofFloat(fromX, tickX(index));
            mAnimator.setDuration(150);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAnimatedX = (float) animation.getAnimatedValue();
                    // At the end the thumb rests on its tick again, so a later resize moves it
                    // with the tick.
                    if (animation.getAnimatedFraction() >= 1f) {
                        mAnimatedX = Float.NaN;
                    }
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            // Clears any leftover slide position so the thumb draws on its tick at once.
            mAnimatedX = Float.NaN;
            invalidate();
        }
        if (mListener != null) {
            // Reported once per index change, as the slide starts rather than when it ends.
            mListener.onIndexChanged(this, index);
        }
    }

    /**
     * Called each time a touch moves the thumb to a different tick; setThumbIndex never calls it.
     */
    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar bar, int index);
    }
}
