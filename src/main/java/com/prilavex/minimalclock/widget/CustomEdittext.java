package com.prilavex.minimalclock.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's edit text, as used in its layouts.
 */
public class CustomEdittext extends AppCompatEditText {

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
