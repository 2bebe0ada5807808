/*
 * Displays an analog clock redrawn once a second by a Timer whose ticks are posted to the UI
 * thread. The dial is re-rendered into a shared bitmap only when the minute changes or a shared
 * preference changes. Each tick copies it onto a second bitmap and adds an optional second hand.
 * The bitmaps, canvas and diameter are static, so every instance draws into the same buffers,
 * sized from the first display measurement. onViewCreated registers the preference listener and
 * starts the timer, and onDestroyView cancels the timer and unregisters.
 */
package app.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.prilavex.minimalclock.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import base.BaseFragment;
import faces.ClockFaceFive;
import app.util.PreferenceStore;

public class SquareClockFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ImageView clockImageView;
    private CardView cardView;
    /**
     * The minute last rendered; -1 forces the next redraw to re-render the dial.
     */
    private int lastMinute;
    /**
     * Created on the first onViewCreated and kept for later instances, even if the display size
     * changes afterwards.
     */
    private static Bitmap clockBitmap;
    /**
     * The composed frame: erased each tick, then drawn through faceCanvas with the dial and an
     * optional second hand.
     */
    private static Bitmap faceBitmap;
    private static Canvas faceCanvas;
    private static int clockDiameter;

    /**
     * Each view starts its own timer, and onDestroyView cancels it.
     */
    private Timer tickTimer;
    /**
     * A single instance, created in onViewCreated and reused for every post.
     */
    private Runnable redrawRunnable;

    /**
     * Runs on the timer thread, so it only posts the redraw to the UI thread, and only while isAdded()
     * holds.
     */
    private class ClockTickTask extends TimerTask {
        @Override
        public void run() {
            if (isAdded()) {
                postRedrawOnUiThread();
            }
        }
    }

    /**
     * Posted once per tick by postRedrawOnUiThread.
     */
    private class ClockRedrawRunnable implements Runnable {
        @Override
        public void run() {
            // isAdded() is checked again because the post runs later on the UI thread.
            if (isAdded()) {
                redrawClock();
            }
        }
    }

    /**
     * getActivity() can be null after detach; the resulting exception is printed instead of
     * escaping on the timer thread.
     */
    private void postRedrawOnUiThread() {
        try {
            getActivity().runOnUiThread(redrawRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SquareClockFragment newInstance() {
        return new SquareClockFragment();
    }

    /**
     * Draws one frame. The clock size, second-hand flag and background colour are read from
     * preferences on every tick.
     */
    private void redrawClock() {
        boolean dialRedrawn;
        Calendar cal = Calendar.getInstance();
        int min = cal.get(Calendar.MINUTE);
        // the dial is only re-rendered when the minute changes
        if (min != lastMinute) {
            lastMinute = min;
            dialRedrawn = true;
            ClockFaceFive.renderClockFace(clockBitmap, computeClockSize(clockDiameter));
        } else
            dialRedrawn = false;
        faceBitmap.eraseColor(Color.TRANSPARENT);
        ClockFaceFive.drawClockFace(faceCanvas, clockBitmap);
        // The second hand is shown when the preference is unset.
        Boolean showSecondHand = PreferenceStore.getInstance().get(getString(R.string.prefKeyShowSecond), true);


        // With the second hand shown, the bitmap is reassigned every tick; otherwise only after
        // the dial was re-rendered.
        if (showSecondHand) {
            ClockFaceFive.drawSecondHand(faceCanvas, computeClockSize(clockDiameter));
            clockImageView.setImageBitmap(faceBitmap);
        } else if (dialRedrawn) {
            clockImageView.setImageBitmap(faceBitmap);
        }
        // The background defaults to colorWhite and is reapplied each tick, so a colour change
        // shows within about a second.
        Integer backgroundColor = PreferenceStore.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(getActivity(), R.color.colorWhite));
        cardView.setCardBackgroundColor(backgroundColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_squre_clock_one, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled Timer cannot be rescheduled, so onViewCreated creates a new one for each
        // view.
        tickTimer.cancel();
        // Uses the same preference file name as onViewCreated, so this unregisters the same
        // listener registration.
        getActivity().getSharedPreferences(PreferenceStore.packageName, Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onViewCreated(View view) {

        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences(PreferenceStore.packageName, Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        cardView = findView(R.id.fragment_analogsquareclockone_cardMain, view);
        clockImageView = findView(R.id.fragment_squre_clockone_ivclock, view);
        lastMinute = -1;
        redrawRunnable = new ClockRedrawRunnable();

        // Only the first instance sizes the buffers from the smaller screen side; for example,
        // 1080 on a 1080x2340 display gives square 1080x1080 bitmaps.
        if (clockBitmap == null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            clockDiameter = Math.min(dm.widthPixels, dm.heightPixels);
            clockBitmap = Bitmap.createBitmap(clockDiameter, clockDiameter, Bitmap.Config.ARGB_8888);
            faceBitmap = Bitmap.createBitmap(clockDiameter, clockDiameter, Bitmap.Config.ARGB_8888);
            faceCanvas = new Canvas(faceBitmap);
        }
        tickTimer = new Timer();
        // The first tick runs after 0 ms, then every 1000 ms at a fixed rate.
        tickTimer.scheduleAtFixedRate(new ClockTickTask(), 0, 1000);
    }


    // the clock size preference is a percentage of the diameter; the result is kept odd
    public int computeClockSize(int minDimension) {
        int mClockSize = PreferenceStore.getInstance().get(getString(R.string.prefKeyClockSize), 100);
        // Example: preference 100 and minDimension 1080 give 100*1078/100 = 1078, which is even,
        // so 1077 is returned; preference 50 gives 539, which is already odd.
        mClockSize = (mClockSize * (minDimension - 2)) / 100;
        if ((mClockSize & 1) == 0) {
            return mClockSize - 1;
        }
        return mClockSize;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change resets lastMinute, forcing a dial re-render on the next tick.
        lastMinute = -1;
    }
}
