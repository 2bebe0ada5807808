/*
 * Feeds a ViewPager five clock-face fragments by page index: the pager asks getCount for the page
 * total and calls getItem for a page's fragment when it first needs that page.
 */
package adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.clock.AnalogClockForFragment;
import app.clock.AnalogClockThreeFragment;
import app.clock.MinimalClockOneFragment;
import app.clock.MinimalClockTwoFragment;
import app.clock.SquareClockFragment;

/**
 * The home pager's five clock faces, in the order that ClockFragment.launchClockWallpaper maps
 * positions to wallpaper services.
 */
public class ClockPagerAdapter extends FragmentPagerAdapter {

    public ClockPagerAdapter(Context context, FragmentManager fragmentManager) {
        // With this behaviour only the page on screen is resumed, and the neighbouring pages that
        // the pager keeps are held at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AnalogClockThreeFragment.newInstance();
            case 1:
                return MinimalClockTwoFragment.newInstance();
            case 2:
                return MinimalClockOneFragment.newInstance();
            case 3:
                return AnalogClockForFragment.newInstance();
            // Position 4 gets the square face, and so does any index outside 0 to 3.
            default:
                return SquareClockFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of faces getItem maps; a larger count would add extra square
        // pages.
        return 5;
    }
}
