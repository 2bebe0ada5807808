package com.prilavex.minimalclock.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.prilavex.minimalclock.R;

/**
 * A row of round dots, one a page of a ViewPager; the dot of the current page is selected and
 * drawn in the accent colour.
 */
public class RoundCornerIndicaor extends LinearLayout {

    private static final int DOT_SIZE_DP = 8;

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a dot for each page and marks the current one as the pager moves. */
    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        int size = Math.round(DOT_SIZE_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(ContextCompat.getColor(getContext(), i == position ? R.color.colorAccent : R.color.colorSecondaryDial));
            getChildAt(i).setBackground(shape);
            getChildAt(i).setSelected(i == position);
        }
    }
}
