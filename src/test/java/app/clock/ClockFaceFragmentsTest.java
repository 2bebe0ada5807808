/*
 * Robolectric tests, run with native graphics, checking that each of the five clock page fragments
 * paints its face in the dial colour saved in PreferenceStore and repaints it after that
 * preference changes. Each page is hosted in a fresh FragmentActivity. The shows helper runs the
 * main looper until the page's ImageView bitmap holds more than 1000 pixels of exactly the
 * expected colour. The second test puts two pages of one kind in the same container and removes
 * the first. The remaining page must still follow dial and background changes while the
 * show-second preference is false.
 */
package app.clock;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prilavex.minimalclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes the page bitmaps hold really drawn pixels, which count then reads
 * back one by one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockFaceFragmentsTest {

    @Test
    public void eachPageDrawsItsFaceInTheSavedColoursAndRedrawsWhenASettingChanges() throws Exception {
        // Preference keys are string resources, so the key is read from the application's
        // resources rather than written out here.
        String dialKey = RuntimeEnvironment.getApplication().getString(R.string.prefKeyPrimaryDialColor);
        Fragment[] pages = {new MinimalClockOneFragment(), new MinimalClockTwoFragment(),
                new AnalogClockThreeFragment(), new AnalogClockForFragment(), new SquareClockFragment()};
        for (Fragment page : pages) {
            // Reset to blue on every pass because the previous page left the preference at green,
            // which would make the first assertion meaningless.
            PreferenceStore.getInstance().put(dialKey, Color.BLUE);
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            // commitNow makes the transaction run at once, so getView is non-null on the next
            // line.
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // This expects each page's root view to be a ViewGroup whose first child is the
            // ImageView the face is drawn into.
            ImageView clock = (ImageView) ((ViewGroup) page.getView()).getChildAt(0);
            // The class name is used as the assertion message, so a failure names the page that
            // broke.
            String name = page.getClass().getSimpleName();
            assertTrue(name, shows(clock, Color.BLUE));
            // Only the preference changes here; the page is not told directly, so the next shows
            // call gives its timer up to 3 s to pick the new colour up.
            PreferenceStore.getInstance().put(dialKey, Color.GREEN);
            assertTrue(name, shows(clock, Color.GREEN));
            // Destroying the host stops this page's timer before the next page's activity is
            // built.
            host.pause().stop().destroy();
        }
    }

    @Test
    public void aPageKeepsTickingWhenAnEarlierOneGoesAndTakesTheBackgroundWithoutTheSecondHand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore store = PreferenceStore.getInstance();
        String dialKey = app.getString(R.string.prefKeyPrimaryDialColor);
        // Set once before the loop, so it holds for all five page kinds.
        store.put(app.getString(R.string.prefKeyShowSecond), false);
        // The kinds are listed as classes because each one needs two separate instances, made by
        // reflection with the public no-argument constructor.
        for (Class<?> kind : new Class<?>[]{MinimalClockOneFragment.class, MinimalClockTwoFragment.class,
                AnalogClockThreeFragment.class, AnalogClockForFragment.class, SquareClockFragment.class}) {
            String name = kind.getSimpleName();
            store.put(dialKey, Color.RED);
            Fragment first = (Fragment) kind.getDeclaredConstructor().newInstance();
            Fragment second = (Fragment) kind.getDeclaredConstructor().newInstance();
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            FragmentManager pages = host.get().getSupportFragmentManager();
            // Both pages go into the same container, so the second is the one on top whose view is
            // checked.
            pages.beginTransaction().add(android.R.id.content, first).add(android.R.id.content, second).commitNow();
            // The second page's root must be a CardView; its background colour is checked later.
            CardView card = (CardView) second.getView();
            assertTrue(name, shows((ImageView) card.getChildAt(0), Color.RED));
            // Removing the first page of the same kind must not stop the second page from
            // updating, which is what the following assertions check.
            pages.beginTransaction().remove(first).commitNow();
            store.put(dialKey, Color.GREEN);
            store.put(app.getString(R.string.prefKeyBackGroundColor), Color.YELLOW);
            assertTrue(name, shows((ImageView) card.getChildAt(0), Color.GREEN));
            // The card background is compared through the default colour of its ColorStateList.
            assertEquals(name, Color.YELLOW, card.getCardBackgroundColor().getDefaultColor());
            host.pause().stop().destroy();
        }
    }

    /** Lets the page's one-second timer tick until the image shows the colour, for up to 3 s. */
    private static boolean shows(ImageView clock, int color) throws InterruptedException {
        // 30 passes of 100 ms each give the 3 s limit, and every pass runs whatever is queued on
        // the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // The drawable can still be null before the first tick. The cast expects a
            // BitmapDrawable, and more than 1000 matching pixels are needed so that a few stray
            // pixels cannot pass.
            if (clock.getDrawable() != null && count(((BitmapDrawable) clock.getDrawable()).getBitmap(), color) > 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every pixel with getPixel and counts exact ARGB matches, alpha included; for example
     * Color.BLUE, 0xFF0000FF, matches only fully opaque pure blue, so blended edge pixels are not
     * counted.
     */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }
}
