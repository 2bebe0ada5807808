/*
 * Checks AppMinimalClocks.getTypeface. Indexes 0 through 4 must each give a non-null typeface
 * other than Typeface.SANS_SERIF. Indexes outside that range, 5 and -1 here, must return the
 * SANS_SERIF instance itself.
 */
package com.prilavex.minimalclock;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * Native graphics mode lets real font files load, so the five asset fonts give typefaces of their
 * own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppMinimalClocksTypefaceTest {

    @Test
    public void fontIndexesZeroToFourLoadTheAssetFontsAndOthersGiveSansSerif() {
        AppMinimalClocks app = AppMinimalClocks.getInstance();
        for (int font = 0; font <= 4; font++) {
            Typeface typeface = app.getTypeface(font);
            assertNotNull(typeface);
            // assertNotSame compares identity, so a loaded font fails only if it is the very
            // SANS_SERIF object.
            assertNotSame(Typeface.SANS_SERIF, typeface);
        }
        // Both sides of the range are checked, one past the top and one below zero.
        assertSame(Typeface.SANS_SERIF, app.getTypeface(5));
        assertSame(Typeface.SANS_SERIF, app.getTypeface(-1));
    }
}
