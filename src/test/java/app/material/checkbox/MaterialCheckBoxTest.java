/*
 * Robolectric tests of how MaterialCheckBox sets its button tint. A box given a buttonTint
 * attribute must keep that tint after it is attached to an activity. A box without one has no tint
 * until it is attached and then gets a list covering four states. That list uses the theme's
 * colorControlActivated when enabled and checked, and fixed greys for unchecked and disabled.
 * Boxes are built against AppTheme so that theme attributes resolve.
 */
package app.material.checkbox;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.prilavex.minimalclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {
    /**
     * The application wrapped with AppTheme, so colorControlActivated and the other theme
     * attributes resolve for the boxes.
     */
    private final Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private static MaterialCheckBox attach(MaterialCheckBox box) {
        // setContentView on a fresh activity attaches the box to a window; running the looper
        // afterwards finishes the queued work that attachment causes.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(box);
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    /**
     * The ints given are the states that are present. A negated id such as -checked is not a
     * present state, so the lookup reads as unchecked, and 0 is returned if no entry matches.
     */
    private static int color(ColorStateList list, int... state) {
        return list.getColorForState(state, 0);
    }

    @Test
    public void buttonTintAttributeStaysAfterAttach() {
        MaterialCheckBox box = attach(new MaterialCheckBox(themed, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonTint, "@color/colorPrimaryDial").build()));
        // After attaching, the list's default colour must still be the one from the buttonTint
        // resource, 0xFFE0E0E0.
        assertEquals(0xFFE0E0E0, CompoundButtonCompat.getButtonTintList(box).getDefaultColor());
    }

    @Test
    public void themeTintOfFourStatesAppliesOnAttach() {
        MaterialCheckBox box = new MaterialCheckBox(themed, Robolectric.buildAttributeSet().build());
        // Before attaching, no tint list has been set yet.
        assertNull(CompoundButtonCompat.getButtonTintList(box));
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(attach(box));

        TypedValue activated = new TypedValue();
        // Passing true follows references, so activated.data holds the final colour int.
        themed.getTheme().resolveAttribute(R.attr.colorControlActivated, activated, true);
        int enabled = android.R.attr.state_enabled, checked = android.R.attr.state_checked;
        assertEquals(activated.data, color(tint, enabled, checked));
        // On-surface (black) over surface (white) at 54% and, when disabled, 38%.
        assertEquals(0xFF757575, color(tint, enabled, -checked));
        // Disabled gives the same grey whether the box is checked or not.
        assertEquals(0xFF9E9E9E, color(tint, -enabled, checked));
        assertEquals(0xFF9E9E9E, color(tint, -enabled, -checked));
    }
}
