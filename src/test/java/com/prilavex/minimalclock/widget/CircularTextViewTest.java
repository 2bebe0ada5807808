/*
 * Draws a CircularTextView at exactly 100 by 100 pixels into a bitmap with Robolectric's native
 * graphics and samples pixels. A red disc must fill the view's inscribed circle, the corners must
 * stay transparent, and white text must show across the middle.
 */
package com.prilavex.minimalclock.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;

import com.prilavex.minimalclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularTextViewTest {
    @Test
    public void drawsSolidCircleBehindText() {
        CircularTextView view = new CircularTextView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), null);
        view.setSolidColor(Color.RED);
        view.setText("8");
        view.setTextSize(40);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // Measured from the centre (50, 50), the points (50, 5) and (5, 50) lie 45 px away, inside
        // the 50 px radius; (3, 3) and (96, 96) lie over 65 px away, outside it.
        assertEquals(Color.RED, bitmap.getPixel(50, 5));
        assertEquals(Color.RED, bitmap.getPixel(5, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(3, 3));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(96, 96));
        // The text is drawn over the circle.
        boolean text = false;
        // Any white pixel on the centre row between x 30 and 69 shows the text was drawn over the
        // disc.
        for (int x = 30; x < 70; x++)
            text |= bitmap.getPixel(x, 50) == Color.WHITE;
        assertTrue(text);
    }
}
