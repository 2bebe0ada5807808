package app.material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.n0_2;
import androidx.core.widget.i_2;

import com.google.android.material.internal.v_2;

import res.Attrs;
import res.Styles;
import res.Styleables;

import color.ColorMath;
import u4.ColorUtils;
import theme.ThemeUtils;

public class MaterialCheckBox extends n0_2 {
    private static final int DEF_STYLE_RES = Styles.checkBoxWidgetStyle;
    /**
     * Order matters: a state list returns the first matching entry, and colors[i] pairs with
     * ENABLED_STATES[i].
     */
    private static final int[][] ENABLED_STATES =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    private ColorStateList materialThemeColorsTintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, Attrs.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ThemeUtils.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        // Re-read so attributes resolve against the wrapped context passed to super, not the
        // caller's.
        context = getContext();

        TypedArray a =
                v_2.h(
                        context, attrs, Styleables.materialCheckBox, defStyleAttr, DEF_STYLE_RES);

        // A tint is applied only when the attribute is present; otherwise the inherited tint
        // stays.
        if (a.hasValue(Styleables.materialCheckBoxTint)) {
            int resId = Styleables.materialCheckBoxTint;
            i_2.c(this, ColorUtils.getColorStateList(context, a, resId));
        }

        // Only stored here; the theme tint is applied later, on attach.
        useMaterialThemeColors = a.getBoolean(Styleables.materialCheckBoxUseMaterialThemeColors, false);

        // The TypedArray must not be read after this.
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so later theme changes do not refresh these colors.
        if (materialThemeColorsTintList == null) {
            int[][] states = ENABLED_STATES;

            int colorControlActivated = ColorMath.getThemeColor(this, Attrs.colorControlActivated);
            int colorOnSurface = ColorMath.getThemeColor(this, Attrs.colorOnSurface);
            int colorSurface = ColorMath.getThemeColor(this, Attrs.colorSurface);

            int[] colors = new int[states.length];
            // Enabled and checked uses the activated color; the others blend on-surface over
            // surface.
            colors[0] =
                    ColorMath.blend(colorSurface, colorControlActivated, 1f);
            colors[1] = ColorMath.blend(colorSurface, colorOnSurface, 0.54f);
            // Both disabled states share 0.38, so disabled looks the same whether checked or not.
            colors[2] = ColorMath.blend(colorSurface, colorOnSurface, 0.38f);
            colors[3] = ColorMath.blend(colorSurface, colorOnSurface, 0.38f);

            materialThemeColorsTintList = new ColorStateList(states, colors);
        }

        return materialThemeColorsTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Applies the theme tint on attach only when the flag is set and i_2.b reports null.
        if (useMaterialThemeColors && i_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint by passing null.
        i_2.c(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
