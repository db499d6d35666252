// Stand-in for the StickerView library (com.xiaopo.flying.sticker), which is not served.
// A sticker showing wrapped text (StaticLayout + TextPaint); resizeText picks the largest text size
// whose layout fits a default box. Only the members the app calls.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Text as a sticker. Set the text, colour and alignment, then call {@link #resizeText()}.
 */
public class TextSticker extends Sticker {

    /** The box the text is fitted into by resizeText, in dp. */
    private static final float BOX_WIDTH_DP = 280f;
    private static final float BOX_HEIGHT_DP = 140f;
    private static final float MAX_TEXT_SP = 48f;
    private static final float MIN_TEXT_SP = 8f;
    private static final float DEFAULT_TEXT_SP = 24f;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int boxWidth;
    private final int boxHeight;
    private final float maxTextSize;
    private final float minTextSize;

    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        boxWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOX_WIDTH_DP, metrics));
        boxHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOX_HEIGHT_DP, metrics));
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SP, metrics);
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SP, metrics);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SP, metrics));
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment == null ? Layout.Alignment.ALIGN_CENTER : alignment;
        layout = null;
        return this;
    }

    /**
     * Sets the largest text size (between 8sp and 48sp) at which the text, wrapped to the default
     * box width (280dp), is no taller than the box (140dp); the sticker then hugs the text.
     */
    public TextSticker resizeText() {
        float low = minTextSize;
        float high = maxTextSize;
        if (fits(high)) {
            low = high;
        } else {
            // Binary search down to half a pixel.
            while (high - low > 0.5f) {
                float mid = (low + high) / 2f;
                if (fits(mid)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
        }
        paint.setTextSize(low);
        layout = null;
        return this;
    }

    private boolean fits(float textSize) {
        paint.setTextSize(textSize);
        // The library fits the text into the bounds of its drawable, while this stub fits it into
        // the fixed box worked out in the constructor.
        return newLayout(boxWidth).getHeight() <= boxHeight;
    }

    /** The StaticLayout constructor: StaticLayout.Builder needs API 23, the app runs from 21. */
    @SuppressWarnings("deprecation")
    private StaticLayout newLayout(int width) {
        return new StaticLayout(text, paint, Math.max(1, width), alignment, 1f, 0f, false);
    }

    /** The text wrapped at the box width, then laid out again at its widest line. */
    private StaticLayout layout() {
        if (layout == null) {
            StaticLayout wide = newLayout(boxWidth);
            float widest = 0;
            for (int i = 0; i < wide.getLineCount(); i++) {
                widest = Math.max(widest, wide.getLineWidth(i));
            }
            int width = Math.min(boxWidth, (int) Math.ceil(widest) + 1);
            StaticLayout tight = newLayout(width);
            layout = tight.getLineCount() == wide.getLineCount() ? tight : wide;
        }
        return layout;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        layout().draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // In this stub the width and height come from the wrapped text, so the sticker fits
        // tightly around it. The library's TextSticker instead takes its size from its background
        // drawable and draws the text centred inside it.
        return Math.max(1, layout().getWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, layout().getHeight());
    }
}
