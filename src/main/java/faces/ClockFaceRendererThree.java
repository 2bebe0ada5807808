package faces;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Clock face three: a round dial with minute ticks and the numbers 3, 6, 9 and 12.
 */
public class ClockFaceRendererThree {

    public static void renderClockFace(Bitmap faceBitmap, int size) {
        ClockFaceDrawer.renderClockFace(faceBitmap, size, false, true, 3);
    }

    public static void drawClockFace(Canvas canvas, Bitmap faceBitmap) {
        ClockFaceDrawer.drawClockFace(canvas, faceBitmap);
    }

    public static void drawSecondHand(Canvas canvas, int size) {
        ClockFaceDrawer.drawSecondHand(canvas, size);
    }
}
