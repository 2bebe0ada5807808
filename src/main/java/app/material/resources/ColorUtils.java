/*
 * Static helpers for reading styled attributes. Colour lists and drawables are resolved through
 * AppCompatResources when the attribute holds a resource id, falling back to the array's own
 * value. A dimension may be a theme attribute reference resolved against the context theme. Text
 * appearances are built from a resource id, and two checks compare the configured font scale
 * against fixed thresholds.
 */
package app.material.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.resources.TextAppearance;

public class ColorUtils {
    /**
     * Resolves a referenced color through AppCompatResources. It falls back to the array's own
     * value when the attribute is missing, holds no resource id, or that lookup returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int i) {
        int resourceId;
        ColorStateList list;
        return (!typedArray.hasValue(i) || (resourceId = typedArray.getResourceId(i, 0)) == 0 || (list = AppCompatResources.getColorStateList(context, resourceId)) == null) ? typedArray.getColorStateList(i) : list;
    }

    /**
     * Same resolution rule as the TypedArray overload, applied to a TintTypedArray.
     */
    public static ColorStateList getColorStateList(Context context, TintTypedArray tintTypedArray, int i) {
        int resourceId;
        ColorStateList list;
        return (!tintTypedArray.hasValue(i) || (resourceId = tintTypedArray.getResourceId(i, 0)) == 0 || (list = AppCompatResources.getColorStateList(context, resourceId)) == null) ? tintTypedArray.getColorStateList(i) : list;
    }

    /**
     * A value of type TypedValue.TYPE_ATTRIBUTE is a theme attribute reference, so it is
     * resolved against the context theme. Any other value is read directly. defaultValue is the
     * default in both cases.
     */
    public static int getDimensionPixelSize(Context context, TypedArray typedArray, int index, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        if (!typedArray.getValue(index, typedValue) || typedValue.type != TypedValue.TYPE_ATTRIBUTE) {
            return typedArray.getDimensionPixelSize(index, defaultValue);
        }
        // typedValue.data holds the referenced attribute id. A one-element array puts its value at
        // index 0, and the temporary array is recycled after reading.
        TypedArray themeAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
        int dimensionPixelSize = themeAttributes.getDimensionPixelSize(0, defaultValue);
        themeAttributes.recycle();
        return dimensionPixelSize;
    }

    /**
     * Same fallback as getColorStateList: AppCompatResources first for a resource id, otherwise
     * the array's own drawable, which is null when the attribute is unset.
     */
    public static Drawable getDrawable(Context context, TypedArray typedArray, int i) {
        int resourceId;
        Drawable drawable;
        return (!typedArray.hasValue(i) || (resourceId = typedArray.getResourceId(i, 0)) == 0 || (drawable = AppCompatResources.getDrawable(context, resourceId)) == null) ? typedArray.getDrawable(i) : drawable;
    }

    /**
     * Returns i when the attribute at i is set, otherwise the alternate index i2; for example, an
     * unset i=3 with i2=7 yields 7.
     */
    static int indexIfPresent(TypedArray typedArray, int i, int i2) {
        return typedArray.hasValue(i) ? i : i2;
    }

    /**
     * Returns null when the attribute is absent or holds no resource id.
     */
    public static TextAppearance getTextAppearance(Context context, TypedArray typedArray, int i) {
        int resourceId;
        if (!typedArray.hasValue(i) || (resourceId = typedArray.getResourceId(i, 0)) == 0) {
            return null;
        }
        return new TextAppearance(context, resourceId);
    }

    /**
     * A fontScale of 1.5 counts as large but not extra large; 2.0 counts as both.
     */
    public static boolean isFontScaleLarge(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isFontScaleExtraLarge(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
