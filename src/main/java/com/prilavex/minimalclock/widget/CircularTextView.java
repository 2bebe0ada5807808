/*
 * Paints a filled circle with a ring border behind the view's normal text. The diameter is the
 * larger of width and height, and the view resizes itself to that diameter while drawing. Colors
 * and stroke width come from setters, and the width is given in dp and converted to pixels with
 * the display density.
 */
package com.prilavex.minimalclock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CircularTextView extends AppCompatTextView {
    /**
     * Colors are ARGB ints, so until a setter is called both default to 0, which is fully
     * transparent.
     */
    int solidColor;

    int strokeColor;

    private float strokeWidthPx;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint solidFill = new Paint();
        solidFill.setColor(solidColor);
        solidFill.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokeFill = new Paint();
        strokeFill.setColor(strokeColor);
        strokeFill.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // The larger side is used; for example, a 120x80 view gives diameter 120, with the circle
        // centred at (60, 60) with radius 60.
        int diameter = (h > w ? h : w);
        int radius = diameter / 2;

        this.setHeight(diameter);
        this.setWidth(diameter);

        // Draw outer stroke
        canvas.drawCircle(radius, radius, radius, strokeFill);

        // Draw inner solid color portion
        canvas.drawCircle(radius, radius, radius - strokeWidthPx, solidFill);

        // Draw the text
        super.draw(canvas);
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Converts dp to pixels; for example, 2 dp at density 3.0 gives 6 px, so the inner fill has a
     * radius 6 px smaller than the ring.
     */
    public void setStrokeWidth(int dps) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidthPx = scale * dps;
    }
}
