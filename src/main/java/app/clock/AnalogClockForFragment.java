/*
 * Redraws a clock once a second with the ClockFaceFor renderer and shows the result in an
 * ImageView inside a card. A java.util.Timer ticks on its own thread, TickTask passes each tick to
 * the UI thread through postRedraw, and UpdateRunnable then calls drawClock. The dial is
 * re-rendered into a cached bitmap only when the minute changes or a preference changes; each
 * frame is that dial plus an optional second hand. onViewCreated must run before any tick because
 * it creates the bitmaps, runnable and timer, and onDestroyView cancels the timer and removes the
 * preference listener.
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
import faces.ClockFaceFor;
import app.util.PreferenceStore;

public class AnalogClockForFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static, so this size and the bitmaps below are created once per class from the first
     * instance's display metrics and reused by every later instance, even if the display has since
     * been rotated.
     */
    private static int clockSize;
    private static Bitmap clockBitmap, dialBitmap;
    private static Canvas clockCanvas;
    private Timer timer;
    /**
     * Minute of the hour for which dialBitmap was last rendered; -1 means none yet, which forces a
     * re-render on the next tick.
     */
    private int lastMinute;
    private ImageView clockView;

    private Runnable redrawTask;
    private CardView cardMain;

    private void postRedraw() {
        try {
            getActivity().runOnUiThread(redrawTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AnalogClockForFragment newInstance() {
        return new AnalogClockForFragment();
    }

    private void drawClock() {
        boolean dialRedrawn = false;
        final Calendar now = Calendar.getInstance();
        if (now.get(Calendar.MINUTE) != lastMinute) {
            dialRedrawn = true;
            //Draw clock face

            lastMinute = now.get(Calendar.MINUTE);
            final int scaledClockSize = computeClockSize(clockSize);
            ClockFaceFor.renderClockFace(dialBitmap, scaledClockSize);
        }
        clockBitmap.eraseColor(Color.TRANSPARENT);
        ClockFaceFor.drawClockFace(clockCanvas, dialBitmap);
        // With the second hand shown, the frame changes every tick and goes to the view each time;
        // with it hidden, the view is updated only when this call re-rendered the dial.
        if (PreferenceStore.getInstance().get(getString(R.string.prefKeyShowSecond), true)) {
            final int scaledClockSize = computeClockSize(clockSize);
            ClockFaceFor.drawSecondHand(clockCanvas, scaledClockSize);
            clockView.setImageBitmap(clockBitmap);
        } else {
            if (dialRedrawn) {
                clockView.setImageBitmap(clockBitmap);
            }
        }
        cardMain.setCardBackgroundColor(PreferenceStore.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(getActivity(), R.color.colorWhite)));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clock_for, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each instance keeps its own timer, so this stops only the one that its view started.
        timer.cancel();
        getActivity().getSharedPreferences(PreferenceStore.packageName, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onViewCreated(View view) {
        getActivity().getSharedPreferences(PreferenceStore.packageName, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        cardMain = findView(R.id.fragment_analogclockfor_cardMain, view);
        clockView = findView(R.id.fragment_clockfor_ivclock, view);
        lastMinute = -1;
        redrawTask = new UpdateRunnable();
        if (dialBitmap == null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            clockSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            dialBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            clockBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            clockCanvas = new Canvas(clockBitmap);
        }
        timer = new Timer();
        // No initial delay, so the first frame is drawn at once, then every 1000 ms at a fixed
        // rate on the timer's background thread.
        timer.scheduleAtFixedRate(new TickTask(), 0, 1000);
    }

    public int computeClockSize(int minDimension) {
        final int scaledSize = (PreferenceStore.getInstance().get(getString(R.string.prefKeyClockSize), 100) * (minDimension - 2)) / 100;

        // Turns an even size into an odd one by subtracting 1: with minDimension 1080 and the
        // preference at 100, 100 * 1078 / 100 = 1078 becomes 1077; at 50 the result 539 is already
        // odd and kept. A preference of 0 gives 0, then -1.
        return ((scaledSize & 1) == 0) ? (scaledSize - 1) : scaledSize;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        lastMinute = -1;
    }

    private class UpdateRunnable implements Runnable {

        @Override
        public void run() {
            if (isAdded()) {
                drawClock();
            }
        }
    }

    private class TickTask extends TimerTask {
        @Override
        public void run() {
            if (isAdded()) {
                postRedraw();
            }
        }
    }
}
