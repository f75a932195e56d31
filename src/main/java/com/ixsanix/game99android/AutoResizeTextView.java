/*
 * Every change that can affect the fit (a new requested size, new text or a new view size) runs
 * resizeText, which starts from maxTextSize and steps down one pixel at a time until a single line
 * of the text fits the space inside the compound padding. For example, with maxTextSize 40px and
 * text that first fits at 32px, the loop runs nine times and ends at 32. The fitted size is
 * applied through super.setTextSize, so the size the caller asked for is kept in maxTextSize and
 * can be tried again when more room appears.
 */
package com.ixsanix.game99android;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size last set down to MIN_TEXT_SIZE_SP, until the
 * text fits inside its width and height.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * The caller's requested size in pixels, because getTextSize always reports pixels whatever
     * unit was passed in; every resize starts from it.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        resizeText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText(w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText(getWidth(), getHeight());
    }

    private void resizeText(int width, int height) {
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before layout the width and height are 0, so nothing is measured; onSizeChanged runs
        // this again once real sizes are known. While maxTextSize is 0, the text is never resized.
        if (maxTextSize == 0 || availableWidth <= 0 || availableHeight <= 0)
            return;

        String text = getText().toString();
        float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (size > minTextSize) {
            paint.setTextSize(size);
            TextPaint.FontMetrics metrics = paint.getFontMetrics();
            // Width is measured as one unbroken line and height as one line's ascent to descent,
            // so wrapped multi-line text is not what is fitted.
            if (paint.measureText(text) <= availableWidth
                    && metrics.descent - metrics.ascent <= availableHeight)
                break;
            size--;
        }
        // If nothing fits above the minimum, the loop can end a fraction below it, and max brings
        // it back to the minimum even if the text then still overflows.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
    }
}
