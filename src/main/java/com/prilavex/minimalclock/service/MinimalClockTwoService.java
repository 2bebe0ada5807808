/*
 * Runs a live-wallpaper clock. The clock face is rendered into a cached square bitmap once per
 * minute, and when seconds are shown it is redrawn on every tick with a second hand on top. Each
 * engine posts a tick task to a handler about once a second while its surface exists, and each
 * tick reschedules itself and then draws a frame. Preference changes, surface creation and bitmap
 * resizing reset lastMinute to -1, which forces the face to be rebuilt on the next frame. A shared
 * TextToSpeech speaks the time on a double tap and at chosen quarter-hour, half-hour or hourly
 * marks, using the 12-hour setting.
 */
package com.prilavex.minimalclock.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import app.util.PreferenceStore;
import faces.ClockFaceRendererFour;

import com.prilavex.minimalclock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MinimalClockTwoService
        extends WallpaperService {

    /**
     * Speaking happens in onDoubleTapEvent rather than onDoubleTap, and every handler returns
     * false, so no event is consumed.
     */
    final GestureDetector.OnDoubleTapListener doubleTapListener =
            new GestureDetector.OnDoubleTapListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    // Speech on double tap is controlled by the speak preference, which is on
                    // unless set otherwise.
                    if (PreferenceStore.getInstance().get(getString(R.string.prefKeyisSpeak), true)) {
                        SimpleDateFormat sdf;
                        // Locale.US fixes the digits and the AM/PM marker whatever the device
                        // locale; for example, 14:05 gives "02:05 PM" here and "14:05" with the
                        // 24-hour pattern.
                        if (PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr), true))
                            sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                        else
                            sdf = new SimpleDateFormat("HH:mm", Locale.US);

                        Calendar calendar = Calendar.getInstance();
                        String time = sdf.format(calendar.getTime());
                        // QUEUE_FLUSH drops any utterance still queued, so a new request replaces
                        // a pending one instead of stacking behind it.
                        tts.speak(time, TextToSpeech.QUEUE_FLUSH, null);
                        Log.e("Time", time);
                    }

                    return false;
                }

                /**
                 * Called when a confirmed single-tap event has occurred.
                 *
                 */
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }
            };
    /**
     * A detector needs a gesture listener even though only double taps matter here, so every
     * callback in this one is a no-op returning false.
     */
    final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

    };
    /**
     * Shared by the service; each new ClockEngine shuts down the previous instance and replaces
     * it, and the service's onDestroy shuts down the last one.
     */
    private TextToSpeech tts;
    /**
     * Also replaced by every new engine, so touches from any engine feed the most recently built
     * detector.
     */
    private GestureDetectorCompat gestureDetector;

    /**
     * Scales baseSize minus 2 by the clock-size percentage (default 100) and forces an odd result;
     * for example, base 1080 at 100% gives 1078, which becomes 1077, and at 75% gives 1078*75/100
     * = 808, which becomes 807.
     */
    public int clockSizeFor(int baseSize) {
        int sizePercent = PreferenceStore.getInstance().get(getString(R.string.prefKeyClockSize), 100);
        int size = (baseSize - 2) * sizePercent / 100;
        // A clear low bit means the value is even; stepping down by one makes it odd, while an
        // already odd value such as 1079 passes through unchanged.
        if ((size & 0x01) == 0) {
            size--;
        }
        return size;
    }

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.shutdown();
        }
    }

    /**
     * Holds the per-surface drawing loop; lastMinute is -1 when the face must be re-rendered, a
     * value no real minute (0 to 59) can equal.
     */
    private class ClockEngine
            extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler;
        private final Runnable tickTask;
        private int lastMinute;
        private boolean surfaceActive;
        /**
         * Square, with a side equal to the smaller canvas dimension; it is recreated only when
         * that side changes.
         */
        private Bitmap clockBitmap;

        ClockEngine() {
            super();
            gestureDetector = new GestureDetectorCompat(getApplicationContext(), gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);

            // Releases the speech engine of any earlier ClockEngine before a new one is assigned.
            if (tts != null) {
                tts.shutdown();
            }
            tts = new TextToSpeech(getApplicationContext(), (status) -> {
                if (status != TextToSpeech.ERROR) {
                    // Country and variant matches also mean the default language is usable
                    if (tts.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE) {
                        tts.setLanguage(Locale.getDefault());
                    } else {
                        tts.setLanguage(Locale.ENGLISH);
                    }
                }
            });
            // Listens to the package-named preferences here, and to the default preferences from
            // onCreate; onDestroy unregisters both.
            getSharedPreferences(PreferenceStore.packageName, MODE_PRIVATE)
                    .registerOnSharedPreferenceChangeListener(this);
            surfaceActive = true;
            // A Handler made without a looper argument posts to the looper of the thread that
            // constructs the engine.
            handler = new Handler();
            lastMinute = -1;
            tickTask = new TickTask();
        }

        void drawFrame() {
            final Calendar calendar = Calendar.getInstance();
            // With seconds hidden, frames inside the same minute return early, so the canvas is
            // only redrawn when the minute changes or lastMinute was reset.
            if (PreferenceStore.getInstance().get(getString(R.string.prefKeyShowSecond), true)
                    || calendar.get(Calendar.MINUTE) != lastMinute) {
                final SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        final int minSize = Math.min(canvas.getWidth(), canvas.getHeight());
                        // The bitmap is remade when the canvas size changes, and the face rebuilt.
                        if (clockBitmap == null || clockBitmap.getWidth() != minSize) {
                            clockBitmap = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
                            // Forces the face to be rendered into the new, blank bitmap below.
                            lastMinute = -1;
                        }
                        if (calendar.get(Calendar.MINUTE) != lastMinute) {
                            lastMinute = calendar.get(Calendar.MINUTE);
                            // The face is rendered into the bitmap only here, once per minute or
                            // after a reset, while the bitmap itself is blitted on every frame.
                            ClockFaceRendererFour.renderClockFace(clockBitmap, clockSizeFor(minSize));

                            int sec = calendar.get(Calendar.SECOND);
                            // Announcements fire only when this render falls in second 0. The
                            // branches are exclusive and checked in order, so at minute 30 or 0
                            // with quarter-hours on, the 15-minute branch wins. For example,
                            // 10:45:00 speaks with quarter-hours on, 10:30:00 needs quarter-hours
                            // or half-hours, and 11:00:00 speaks under the hourly setting by
                            // default.
                            if (sec == 0 && (lastMinute % 15) == 0 && PreferenceStore
                                    .getInstance().get(getString(R.string.prefKeyInterval15minute), false)) {
                                SimpleDateFormat sdf;
                                if (PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr), true))
                                    sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                                else
                                    sdf = new SimpleDateFormat("HH:mm", Locale.US);

                                String time = sdf.format(Calendar.getInstance().getTime());
                                tts.speak(time, TextToSpeech.QUEUE_FLUSH, null);
                            } else if (sec == 0 && (lastMinute % 30) == 0 && PreferenceStore
                                    .getInstance().get(getString(R.string.prefKeyInterval30minute), false)) {
                                SimpleDateFormat sdf;
                                if (PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr), true))
                                    sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                                else
                                    sdf = new SimpleDateFormat("HH:mm", Locale.US);

                                String time = sdf.format(Calendar.getInstance().getTime());
                                tts.speak(time, TextToSpeech.QUEUE_FLUSH, null);
                            } else if (sec == 0 && lastMinute == 0
                                    && PreferenceStore.getInstance().get(getString(R.string.prefKeyInterval1hour), true)) {
                                SimpleDateFormat sdf;
                                if (PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr), true))
                                    sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                                else
                                    sdf = new SimpleDateFormat("HH:mm", Locale.US);

                                String time = sdf.format(Calendar.getInstance().getTime());
                                tts.speak(time, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }
                        // Filling the background first erases the previous frame's second hand;
                        // the fallback color is the colorWhite resource.
                        canvas.drawColor(PreferenceStore.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                                ContextCompat.getColor(MinimalClockTwoService.this, R.color.colorWhite)));
                        ClockFaceRendererFour.drawClockFace(canvas, clockBitmap);
                        if (PreferenceStore.getInstance().get(getString(R.string.prefKeyShowSecond), true))
                            ClockFaceRendererFour.drawSecondHand(canvas, clockSizeFor(minSize));
                    }
                    // Unlocking posts the drawn frame to the surface.
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                } catch (Throwable e) {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        void scheduleTick() {
            // Clearing pending copies first keeps at most one tick queued, even when a tick is
            // requested twice.
            handler.removeCallbacks(tickTask);
            // Once surfaceActive is cleared, no further tick is queued until a surface is created.
            if (surfaceActive) {
                // The next tick is queued before drawFrame runs, so ticks are about one second
                // apart regardless of how long drawing takes.
                handler.postDelayed(tickTask, 1000);
            }
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the tick loop before the listeners are removed.
            handler.removeCallbacks(tickTask);
            getSharedPreferences(PreferenceStore.packageName, MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(this);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any preference key, relevant or not, makes the next frame re-render the face with
            // the current settings.
            lastMinute = -1;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceActive = true;
            // Resetting lastMinute and drawing at once shows a complete face as soon as the
            // surface appears, without waiting for the first tick.
            lastMinute = -1;
            scheduleTick();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing the flag makes scheduleTick stop requeueing, so the loop ends even if a
            // tick is already running.
            surfaceActive = false;
            handler.removeCallbacks(tickTask);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Forwarding raw events lets the detector recognise double taps and call
            // doubleTapListener.
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // This post does not remove an already pending delayed tick, but the first tick to
                // run calls scheduleTick, which removes every queued copy, so the duplicates
                // collapse into one.
                handler.post(tickTask);
            } else {
                // Removing the pending tick ends the loop, because ticks are only requeued from
                // inside TickTask.
                handler.removeCallbacks(tickTask);
            }
        }

        /**
         * Scheduling before drawing keeps the loop alive however drawFrame ends.
         */
        class TickTask
                implements Runnable {
            @Override
            public void run() {
                scheduleTick();
                drawFrame();
            }
        }
    }
}
