package faces;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Clock face four: a round dial with minute ticks and the twelve hour numbers.
 */
public class ClockFaceFor {

    public static void renderClockFace(Bitmap faceBitmap, int size) {
        ClockFaceDrawer.renderClockFace(faceBitmap, size, false, true, 1);
    }

    public static void drawClockFace(Canvas canvas, Bitmap faceBitmap) {
        ClockFaceDrawer.drawClockFace(canvas, faceBitmap);
    }

    public static void drawSecondHand(Canvas canvas, int size) {
        ClockFaceDrawer.drawSecondHand(canvas, size);
    }
}
