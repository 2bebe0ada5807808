/*
 * Robolectric tests of MainActivity. They cover the launch screen (title, drawer rows, five-page
 * clock pager with its indicator, and a launch counter in PreferenceStore) and speaking the time
 * on a double tap through the shadowed TextToSpeech. They also cover each drawer row's action,
 * including the language choice that recreates the activity. Every launch goes through launch,
 * which records the controller so finish can destroy whatever is still alive. The idle helper
 * advances the main looper's clock, which is how the tests wait.
 */
package com.prilavex.minimalclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.widget.RoundCornerIndicaor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.clock.ClockFragment;
import app.feedback.FeedbackFragment;
import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every controller made by launch, including a second launch within one test.
     */
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    private ActivityController<MainActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        launched.add(controller);
        // idle(0) runs all work already due without moving the clock forward.
        idle(0);
        return controller;
    }

    /** The clock pages' timers stop with the activities, so none posts into a later test. */
    @After
    public void finish() {
        // Activities a test has already destroyed itself, as the double-tap test does, are
        // skipped.
        for (ActivityController<MainActivity> controller : launched)
            if (!controller.get().isDestroyed())
                controller.pause().stop().destroy();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward by the given seconds and runs every task that
        // falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.main_activity_tv_actionbar_title)).getText().toString();
    }

    private static Fragment content(MainActivity activity) {
        // Gives the fragment shown in the content container. After feedback is added over home, it
        // is the feedback fragment, and after back it is home again.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
    }

    /** Clicks a drawer row, past the repeat-click window of the one before. */
    private static void clickRow(MainActivity activity, int row) {
        // Two seconds of looper time pass before each click.
        idle(2);
        RecyclerView menu = activity.findViewById(R.id.main_activity_rv_menu);
        // The row is found by adapter position; this expects that row to be laid out already, or
        // the holder would be null.
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(0);
    }

    @Test
    public void launchShowsTitleDrawerAndClockPagerAndCountsLaunches() {
        MainActivity activity = launch().get();
        assertEquals(app.getString(R.string.app_name), title(activity));
        RecyclerView menu = activity.findViewById(R.id.main_activity_rv_menu);
        // The expected drawer order; the index here is also the row number clickRow uses in the
        // drawer test.
        int[] rows = {R.string.menu_moreapp, R.string.menu_feedback, R.string.menu_contactus, R.string.menu_share, R.string.menu_language};
        assertEquals(rows.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            TextView row = (TextView) menu.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(app.getString(rows[i]), row.getText().toString());
        }
        assertTrue(content(activity) instanceof ClockFragment);
        ViewPager pager = activity.findViewById(R.id.fragment_home_vp_main);
        RoundCornerIndicaor dots = activity.findViewById(R.id.fragment_home_indicator);
        // Five pages must have five indicator dots.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        pager.setCurrentItem(3, false);
        // Moving to page 3 must select dot 3 and unselect dot 0.
        assertTrue(dots.getChildAt(3).isSelected() && !dots.getChildAt(0).isSelected());

        String rate = app.getString(R.string.prefKeyRate);
        // The counter reads 1 after this test's first launch and 2 after the second, so each
        // launch adds one.
        assertEquals(1, PreferenceStore.getInstance().get(rate, 0));
        launch();
        assertEquals(2, PreferenceStore.getInstance().get(rate, 0));
    }

    private static String doubleTap(MainActivity activity) {
        // Uses the TextToSpeech instance created last. Clearing its spoken text first means a null
        // result later shows that this tap spoke nothing.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.clearLastSpokenText();
        long t = SystemClock.uptimeMillis();
        // Two taps, each a down and an up, at offsets 0, 50, 150 and 200 ms, so 100 ms pass
        // between the first up and the second down.
        int[][] events = {{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}};
        // Each event has the same down and event time, at x 200 and y 300 with no meta state.
        for (int[] e : events)
            activity.dispatchTouchEvent(MotionEvent.obtain(t + e[0], t + e[0], e[1], 200, 300, 0));
        // One second of looper time lets any speech the double tap posted run.
        idle(1);
        return speech.getLastSpokenText();
    }

    @Test
    public void doubleTapSpeaksTimeInChosenFormatUnlessSpeakingIsOff() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        PreferenceStore store = PreferenceStore.getInstance();
        // The default 12-hour form is expected, for example "09:05 PM".
        assertTrue(doubleTap(activity).matches("\\d\\d:\\d\\d (AM|PM)"));
        // QUEUE_FLUSH drops anything still queued, so the new time replaces older speech.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getQueueMode());
        store.put(app.getString(R.string.prefKeyis12Hr), false);
        // With 12-hour off, the same time would read "21:05", with no AM or PM.
        assertTrue(doubleTap(activity).matches("\\d\\d:\\d\\d"));
        store.put(app.getString(R.string.prefKeyisSpeak), false);
        // With speaking off, the cleared text stays null because nothing was spoken.
        assertNull(doubleTap(activity));
        controller.pause().stop().destroy();
        // Destroying the activity must shut the speech engine down.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void drawerRowsOpenTheirScreensAndLanguageIsApplied() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();

        // Row 0 must open the developer account address with ACTION_VIEW.
        clickRow(activity, 0);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(app.getString(R.string.developerAccount), more.getDataString());

        clickRow(activity, 2);
        // The contact row's intent carries the mail intent inside EXTRA_INTENT, which holds the
        // address and subject.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.contact_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.msg_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        clickRow(activity, 3);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser whose inner intent's text is the rate URL followed by the
        // package name.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(app.getString(R.string.rateUrl) + app.getPackageName(),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Feedback goes over the hidden home screen; back brings home back with its title.
        Fragment home = content(activity);
        clickRow(activity, 1);
        assertTrue(content(activity) instanceof FeedbackFragment);
        assertTrue(home.isHidden());
        assertEquals(app.getString(R.string.label_feedback), title(activity));
        // Running the looper after back lets the back-stack pop finish before home is checked.
        activity.onBackPressed();
        idle(0);
        assertEquals(home, content(activity));
        assertEquals(app.getString(R.string.app_name), title(activity));

        clickRow(activity, 4);
        // The language row must show an AlertDialog list with one entry per item in the languages
        // array.
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(app.getResources().getStringArray(R.array.languages).length, languages.getCount());
        // Clicks position 1 with id 1 and no view, which must store language index 1 and switch
        // the locale to French.
        languages.performItemClick(null, 1, 1);
        idle(0);
        assertEquals(1, PreferenceStore.getInstance().get(app.getString(R.string.prefKeyAppLanguage), 0));
        // controller.get now returns the recreated activity, whose resources carry the new locale.
        assertEquals("fr", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        MainActivity french = controller.get();
        // Comparing references shows the activity was really recreated rather than reused.
        assertTrue(french != activity);
        // The recreated activity reads values-fr, and a row in French still opens its screen.
        TextView feedbackRow = (TextView) ((RecyclerView) french.findViewById(R.id.main_activity_rv_menu))
                .findViewHolderForAdapterPosition(1).itemView;
        // Row 1 must be labelled "Avis", which reaches both the row and the title.
        assertEquals("Avis", feedbackRow.getText().toString());
        clickRow(french, 1);
        assertTrue(content(french) instanceof FeedbackFragment);
        assertEquals("Avis", title(french));
    }
}
