/*
 * Robolectric tests of the home clock screen's set-wallpaper and settings buttons inside
 * MainActivity. ShadowPackageManager is given a fake picker activity for one intent action at a
 * time so the button's fallbacks can be walked. With the change action resolvable, each of the
 * five pager pages must send its own service's ComponentName. With only the live-wallpaper action,
 * that action is started, and with neither, nothing starts and an error toast appears. Each test
 * launches through the package's launch intent and has the activity destroyed afterwards.
 */
package app.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.activity.MainActivity;
import com.prilavex.minimalclock.service.MinimalClockFiveService;
import com.prilavex.minimalclock.service.MinimalClockForService;
import com.prilavex.minimalclock.service.MinimalClockOneService;
import com.prilavex.minimalclock.service.MinimalClockThreeService;
import com.prilavex.minimalclock.service.MinimalClockTwoService;
import com.prilavex.minimalclock.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest {

    /**
     * The fake picker's package name, used both to register resolve infos and, later, to remove
     * them by package.
     */
    private static final String PICKER = "com.example.wallpaper";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Kept so finish can destroy the activity the test launched.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity launch() {
        // The launch intent makes the activity start the way the launcher starts it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Running the queued main-looper work lets the pager and its pages build their views
        // before findViewById is called.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The clock pages' timers stop with the activity, so none posts into a later test. */
    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    /**
     * A minimal ResolveInfo; a package and class name are enough for the shadow package manager to
     * report the intent as resolvable.
     */
    private static ResolveInfo picker() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = PICKER;
        info.activityInfo.name = PICKER + ".Picker";
        return info;
    }

    @Test
    public void setWallpaperStartsThePageServiceElseTheChooserElseShowsError() {
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.fragment_home_vp_main);
        View button = activity.findViewById(R.id.fragment_home_for_setwallpaper);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        Intent change = new Intent(app.getString(R.string.intentMainAction));
        Intent chooser = new Intent(app.getString(R.string.intentLiveWallpaper));

        // At first only the change action resolves, so every click in the loop must take that
        // path.
        packageManager.addResolveInfoForIntent(change, picker());
        // The order matches the pager pages, so page 0 expects MinimalClockThreeService and page 4
        // expects MinimalClockFiveService.
        Class<?>[] services = {MinimalClockThreeService.class, MinimalClockTwoService.class,
                MinimalClockOneService.class, MinimalClockForService.class, MinimalClockFiveService.class};
        for (int page = 0; page < services.length; page++) {
            // Passing false skips the smooth scroll, so the current item has changed before the
            // click.
            pager.setCurrentItem(page, false);
            button.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started. The extra key resource is used as it is spelled.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(change.getAction(), started.getAction());
            assertEquals(new ComponentName(app, services[page]),
                    started.getParcelableExtra(app.getString(R.string.intentActionCompinent)));
        }

        // With the change action no longer resolvable, the next click has to fall back to the
        // live-wallpaper chooser action.
        packageManager.removeResolveInfosForIntent(change, PICKER);
        packageManager.addResolveInfoForIntent(chooser, picker());
        button.performClick();
        assertEquals(chooser.getAction(), shadowOf(activity).getNextStartedActivity().getAction());

        packageManager.removeResolveInfosForIntent(chooser, PICKER);
        button.performClick();
        // Null means the click started no activity once neither action resolves.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.wallpaperSetActionError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonOpensSettings() {
        MainActivity activity = launch();
        activity.findViewById(R.id.fragment_home_for_setting).performClick();
        assertEquals(new ComponentName(app, SettingActivity.class),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
