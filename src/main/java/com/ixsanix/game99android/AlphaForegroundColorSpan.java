package com.ixsanix.game99android;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A text colour span whose colour is drawn with an adjustable alpha, from 0 (invisible) to 1.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float alpha;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = getForegroundColor();
        ds.setColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
    }
}
