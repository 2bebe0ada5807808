/*
 * Checks ColorUtils' font-scale limits using contexts whose configuration copies the application's
 * with only fontScale changed. 1.15 must not count as large, 1.3 must be large but not extra
 * large, and 2.0 must be extra large.
 */
package app.material.resources;

import android.content.Context;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {
    private static Context scaled(float fontScale) {
        // A copy is changed, so the application's own configuration stays as it was for other
        // checks.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.fontScale = fontScale;
        return RuntimeEnvironment.getApplication().createConfigurationContext(config);
    }

    @Test
    public void fontScaleLargeFromOnePointThreeExtraLargeFromTwo() {
        assertFalse(ColorUtils.isFontScaleLarge(scaled(1.15f)));
        assertTrue(ColorUtils.isFontScaleLarge(scaled(1.3f)));
        assertFalse(ColorUtils.isFontScaleExtraLarge(scaled(1.3f)));
        assertTrue(ColorUtils.isFontScaleExtraLarge(scaled(2.0f)));
    }
}
