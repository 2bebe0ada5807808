/*
 * Renders each of the five clock faces into one 400 by 400 bitmap, first with the digital clock
 * and date switched on and then off. It counts strongly red and blue pixels to see whether those
 * parts were drawn. It then draws a rendered face onto a larger canvas with ClockFaceOne to check
 * that the face is centred and the second hand starts at the canvas centre. Colours and switches
 * go into the shared PreferenceStore before any face is rendered.
 */
package faces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.prilavex.minimalclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.function.BiConsumer;

import app.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockFacesTest {

    @Test
    public void digitalTimeAndDateAreDrawnOnlyWhenSwitchedOnAndTheSecondHandAtTheCanvasCentre() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = PreferenceStore.getInstance();
        // Red for the digital time, blue for the date and green for the second hand, so each part
        // can be told apart from the dial.
        store.put(context.getString(R.string.prefKeyDigitalClockColor), Color.RED);
        store.put(context.getString(R.string.prefKeyDateColor), Color.BLUE);
        store.put(context.getString(R.string.prefKeySecondColor), Color.GREEN);
        List<BiConsumer<Bitmap, Integer>> faces = List.of(ClockFaceOne::renderClockFace,
                ClockFaceRendererFour::renderClockFace, ClockFaceRendererThree::renderClockFace,
                ClockFaceFor::renderClockFace, ClockFaceFive::renderClockFace);
        Bitmap face = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (boolean shown : new boolean[]{true, false}) {
            store.put(context.getString(R.string.prefKeyShowDigitalClock), shown);
            store.put(context.getString(R.string.prefKeyShowDate), shown);
            // The bitmap is reused, so in the pass with both parts switched off a render must also
            // leave no red or blue from the earlier pass; more than 20 tinted pixels counts as
            // drawn.
            for (BiConsumer<Bitmap, Integer> render : faces) {
                render.accept(face, 399);
                assertEquals(shown, tinted(face, 0) > 20);
                assertEquals(shown, tinted(face, 2) > 20);
            }
        }
        // The face is centred on a larger canvas, and the second hand starts at its centre
        Bitmap frame = Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // A 400 px face centred on a 600 by 500 canvas starts at x 100, so x 95 stays transparent
        // and x 105 is covered; the face's centre lands at (300, 250).
        ClockFaceOne.drawClockFace(canvas, face);
        assertEquals(0, Color.alpha(frame.getPixel(95, 250)));
        assertTrue(Color.alpha(frame.getPixel(105, 250)) > 0);
        ClockFaceOne.drawSecondHand(canvas, 399);
        assertEquals(Color.GREEN, frame.getPixel(300, 250));
    }

    /** Pixels leaning to one colour channel (0 red, 1 green, 2 blue) over the grey dial. */
    private static int tinted(Bitmap bitmap, int channel) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                int[] c = {Color.red(p), Color.green(p), Color.blue(p)};
                // The chosen channel must be above 150 and the other two below 100: pure red (255,
                // 0, 0) counts for channel 0, while grey (128, 128, 128) counts for none.
                if (c[channel] > 150 && c[(channel + 1) % 3] < 100 && c[(channel + 2) % 3] < 100) n++;
            }
        }
        return n;
    }
}
