/*
 * Hosts the main screen: a toolbar with a navigation drawer that holds a menu list, a content
 * container that starts with ClockFragment, and a text-to-speech engine. Menu taps arrive by name
 * and are matched, ignoring case, against string resources to open the developer page, a feedback
 * fragment, an email or share intent, or the language dialog. Every touch goes through a gesture
 * detector first. A double-tap speaks the current time, but only while the speak preference is on
 * and ClockFragment fills the container. showTitle switches the toolbar between the drawer icon
 * and a back arrow.
 */
package com.prilavex.minimalclock.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.widget.CustomTextview;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import adapter.MenuAdapter;
import base.BaseActivity;
import app.clock.ClockFragment;
import app.feedback.FeedbackFragment;
import app.util.LanguageHelper;
import app.util.PreferenceStore;

public class MainActivity extends BaseActivity implements MenuAdapter.MenuListener {

    /**
     * Fed from dispatchTouchEvent, so it sees every touch before the views do.
     */
    private GestureDetectorCompat gestureDetector;
    DrawerLayout drawerLayout;
    private CustomTextview titleView;
    /**
     * Created in initViews, given its language in onInit and released in onDestroy.
     */
    private TextToSpeech speech;


    private RecyclerView recyclerView;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Records whether the back-arrow click listener is installed, so repeated showTitle(..., true)
     * calls register it only once. It is cleared when the drawer is restored.
     */
    private boolean backArrowShown;

    /**
     * resId is a string resource for the toolbar title. With showBack true, the drawer is locked
     * and an up arrow that acts as back replaces the drawer icon.
     */
    public void showTitle(int resId, boolean showBack) {
        titleView.setText(getString(resId));
        setBackNavigation(showBack);
    }

    private void setBackNavigation(boolean showBack) {
        if (showBack) {
            // Locking the drawer closed stops it being swiped open while the back arrow is
            // showing.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (!backArrowShown) {
                drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                backArrowShown = true;
            }
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            drawerToggle.setDrawerIndicatorEnabled(true);
            // With the listener cleared and the indicator enabled, the toggle's own handling opens
            // and closes the drawer again.
            drawerToggle.setToolbarNavigationClickListener(null);
            backArrowShown = false;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and an open drawer is closed afterwards.
        super.onBackPressed();
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_main);
        // The stored count defaults to 0, so the first launch stores 1, and a stored 4 becomes 5.
        // The count goes up on every onCreate, which includes re-creation after a configuration
        // change.
        int launchCount = PreferenceStore.getInstance().get(getString(R.string.prefKeyRate), 0);
        PreferenceStore.getInstance().put(getString(R.string.prefKeyRate), launchCount + 1);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the speech engine that initViews created.
        speech.shutdown();
    }

    public void initViews() {
        // gestureListener handles only the basic gestures, so the double-tap callbacks have to be
        // attached separately.
        gestureDetector = new GestureDetectorCompat(this, gestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);



        // The engine starts asynchronously, so speak() before onInit does nothing useful. The
        // device locale is used when its language is available, with or without its country or
        // variant. Otherwise English is used.
        speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    if (speech.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE)
                        speech.setLanguage(Locale.getDefault());
                    else
                        speech.setLanguage(Locale.ENGLISH);

                }
            }
        });

        titleView = findView(R.id.main_activity_tv_actionbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Linking the toggle to the toolbar puts the drawer icon on the navigation button.
        // syncState, called after the listener is registered, matches that icon to the drawer's
        // current state.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        recyclerView = findView(R.id.main_activity_rv_menu);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The activity is passed as both context and MenuListener, so taps on menu rows reach
        // onMenuItemClick.
        MenuAdapter adapter = new MenuAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // ClockFragment is the first content. Double-tap speech only works while it is the
        // fragment in the content container.
        setFragment(new ClockFragment());
    }

    @Override
    public void onMenuItemClick(String name) {
        // The tap is ignored whenever BaseActivity's isClickAllowed returns false.
        if (!isClickAllowed()) return;
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        // Menu rows are told apart by their displayed text. A name that matches none of the five
        // resources does nothing beyond closing the drawer.
        if (name.equalsIgnoreCase(getString(R.string.menu_moreapp))) {
            try {
                // If no installed app can open the developer URI, the exception is caught and only
                // logged.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.developerAccount))));
            } catch (ActivityNotFoundException ane) {
                ane.printStackTrace();
            }
        } else if (name.equalsIgnoreCase(getString(R.string.menu_feedback))) {
            // The fragment now in the content container is passed to addFragment together with the
            // new feedback fragment.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
            Fragment feedbackFragment = new FeedbackFragment();
            addFragment(feedbackFragment, current);

        } else if (name.equalsIgnoreCase(getString(R.string.menu_contactus))) {
            sendEmail();
        } else if (name.equalsIgnoreCase(getString(R.string.menu_share))) {
            shareApp();
        } else if (name.equalsIgnoreCase(getString(R.string.menu_language))) {
            LanguageHelper.showLanguageDialog(this);
        }

    }


    private void sendEmail() {
        try {
            // ACTION_SENDTO with mailto data is answered only by email apps. If none resolves, a
            // plain-text ACTION_SEND chooser carrying the same address, subject and body is shown
            // instead.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(getString(R.string.mailto)));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_subject));
            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_extra_body));
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(emailIntent);
            } else {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_subject));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_extra_body));
                startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The shared text is the rateUrl string with the package name appended straight after
            // it.
            String textMessage = getString(R.string.rateUrl) + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.sharevia)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every callback returns false. dispatchTouchEvent ignores the detector's result anyway, so
     * touches always carry on to the views.
     */
    final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent pEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent pEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent pEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent pEvent, MotionEvent pEvent2, float pDistanceX, float pDistanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent pEvent) {
        }

        @Override
        public boolean onFling(MotionEvent pEvent, MotionEvent pEvent2, float pVelocityX, float pVelocityY) {
            return false;
        }
    };

    final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(final MotionEvent pEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent pEvent) {
            return false;
        }

        // Called for the down, move and up events inside the second tap, so speaking can start
        // several times per double-tap. QUEUE_FLUSH drops the earlier utterance each time, so only
        // the last one is heard.
        @Override
        public boolean onDoubleTapEvent(final MotionEvent pEvent) {

            // Speaking is on by default when the preference has never been set.
            if (PreferenceStore.getInstance().get(getString(R.string.prefKeyisSpeak), true)) {
                Fragment clockFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
                if (clockFragment != null && clockFragment instanceof ClockFragment) {
                    // Locale.US keeps AM/PM and Latin digits whatever the device locale. At 14:05
                    // the 12-hour pattern gives "02:05 PM" and the 24-hour pattern gives "14:05".
                    // 12-hour is the default.
                    SimpleDateFormat timeFormat = (PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr), true)) ? new SimpleDateFormat("hh:mm a", Locale.US) : new SimpleDateFormat("HH:mm", Locale.US);
                    Calendar calendar = Calendar.getInstance();
                    String timeText = timeFormat.format(calendar.getTime());
                    speech.speak(timeText, TextToSpeech.QUEUE_FLUSH, null);
                    Log.e("Time", timeText);
                }
            }
            return false;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event is shown to the detector before normal dispatch. Its result is discarded, so
        // the child views still get every touch.
        this.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
