package faces;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Clock face of the second wallpaper: a round dial with the twelve hour numbers.
 */
public class ClockFaceRendererFour {

    public static void renderClockFace(Bitmap faceBitmap, int size) {
        ClockFaceDrawer.renderClockFace(faceBitmap, size, false, false, 1);
    }

    public static void drawClockFace(Canvas canvas, Bitmap faceBitmap) {
        ClockFaceDrawer.drawClockFace(canvas, faceBitmap);
    }

    public static void drawSecondHand(Canvas canvas, int size) {
        ClockFaceDrawer.drawSecondHand(canvas, size);
    }
}
