package faces;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Clock face five: a square dial with minute ticks and the twelve hour numbers.
 */
public class ClockFaceFive {

    public static void renderClockFace(Bitmap faceBitmap, int size) {
        ClockFaceDrawer.renderClockFace(faceBitmap, size, true, true, 1);
    }

    public static void drawClockFace(Canvas canvas, Bitmap faceBitmap) {
        ClockFaceDrawer.drawClockFace(canvas, faceBitmap);
    }

    public static void drawSecondHand(Canvas canvas, int size) {
        ClockFaceDrawer.drawSecondHand(canvas, size);
    }
}
