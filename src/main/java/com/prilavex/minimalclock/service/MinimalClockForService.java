/*
 * Live wallpaper whose engines draw the ClockFaceFor face and announce the time through
 * TextToSpeech. A Handler tick every second re-queues itself and calls drawFrame. The face is
 * rendered into a cached square bitmap only on a new minute or after lastMinute is reset; the
 * background, the bitmap and the optional second hand are painted on every drawn frame. A double
 * tap speaks the current time, and drawFrame speaks at the quarter-hour, half-hour or hourly marks
 * chosen in preferences. The gesture detector and TextToSpeech belong to the service and each new
 * engine replaces them, so all engines share the latest pair.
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

import com.prilavex.minimalclock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.util.PreferenceStore;
import faces.ClockFaceFor;

public class MinimalClockForService extends WallpaperService {

    // Scales the available size by the clock size percentage, keeping the result odd.
    public int scaleClockSize(int canvasWidth) {
        // For example, width 720 and size 80 give 80 * 718 / 100 = 574 after integer division,
        // which is even, so 573 is returned. Multiplying first keeps the fraction until the single
        // division.
        int scaledCanvasWidth = PreferenceStore.getInstance().get(getString(R.string.prefKeyClockSize),100) * (canvasWidth - 2) / 100;
        if((scaledCanvasWidth & 1) == 0) {
            scaledCanvasWidth -= 1;
        }
        return scaledCanvasWidth;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only when no engine was ever created; shutting down here releases the single
        // instance all engines speak through.
        if (speech != null) {
            speech.shutdown();
        }
    }

    @Override
    public Engine onCreateEngine() {
        // A new engine's constructor replaces gestureDetector and speech for every engine of this
        // service.
        return new ForClockEngine();
    }


    private GestureDetectorCompat gestureDetector;

    private TextToSpeech speech;

    final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener()
    {
        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
        @Override public boolean onDoubleTap(MotionEvent e) {


            return false;
        }
        @Override public boolean onDoubleTapEvent(MotionEvent e) {


            // Speaking on double tap is on unless the preference is false. onDoubleTapEvent runs
            // for the down, move and up events of a double tap, so this may speak more than once
            // per gesture, and each QUEUE_FLUSH call cuts off the last.
            if(PreferenceStore.getInstance().get(getString(R.string.prefKeyisSpeak),true)) {
                SimpleDateFormat sdfTime;
                String Time;


                // Locale.US keeps fixed digits and AM/PM markers: at 21:07 the 12-hour default
                // gives "09:07 PM", the 24-hour form "21:07".
                if (PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr),true))
                    sdfTime = new SimpleDateFormat("hh:mm a", Locale.US);
                else
                    sdfTime = new SimpleDateFormat("HH:mm", Locale.US);

                Time = sdfTime.format(Calendar.getInstance().getTime());

                speech.speak(Time, TextToSpeech.QUEUE_FLUSH, null);
                Log.e("Time", Time);
            }

            return false;
        }

    };

    /**
     * No gesture here does anything; the detector requires this listener, and double taps go to
     * the listener set with setOnDoubleTapListener.
     */
    final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener()
    {
        @Override public boolean onDown(MotionEvent e) {
            return false;
        }
        @Override public void onShowPress(MotionEvent e) {

        }
        @Override public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
        @Override public void onLongPress(MotionEvent e) {
        }
        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    private class ForClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        TickRunnable tickRunnable;

        private boolean running;

        private Bitmap frameBitmap;

        private final Handler handler;

        /**
         * -1 lies outside Calendar.MINUTE's range of 0 to 59, so it marks the cached face as stale
         * and the next drawFrame re-renders it.
         */
        private int lastMinute;

        ForClockEngine() {
            super();

            gestureDetector = new GestureDetectorCompat(getApplicationContext(), gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);

            // The previous engine's TextToSpeech is released before being replaced, leaving one
            // live instance.
            if (speech != null) {
                speech.shutdown();
            }
            speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener()
            {
                @Override
                public void onInit(int status) {
                    // Any match, including country-level ones, keeps the device locale; a missing
                    // language switches to English. If init fails, no language is set.
                    if (status != TextToSpeech.ERROR) {
                        if (speech.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE)
                            speech.setLanguage(Locale.getDefault());
                        else
                            speech.setLanguage(Locale.ENGLISH);
                    }
                }
            });

            // Together with the default-preferences registration in onCreate, a change in either
            // file triggers onSharedPreferenceChanged; onDestroy removes both.
            getSharedPreferences(PreferenceStore.packageName, MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
            running = true;
            handler = new Handler();
            lastMinute = -1;
            tickRunnable = new TickRunnable();
        }

        class TickRunnable implements Runnable {
            @Override
            public void run() {
                // The next tick is queued before drawing, so a slow draw or an early return in
                // drawFrame neither stretches nor stops the one-second cycle.
                scheduleTick();
                drawFrame();
            }
        }

        void scheduleTick() {
            handler.removeCallbacks(tickRunnable);
            // Once onSurfaceDestroyed clears running, no further tick is queued until
            // onSurfaceCreated sets it again.
            if (running) {
                handler.postDelayed(tickRunnable, 1000);
            }
        }

        @Override
        public void onCreate(final SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(tickRunnable);
            getSharedPreferences(PreferenceStore.packageName, MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onOffsetsChanged(
                float xOffset, float yOffset, float xStep, float yStep, int xPixel, int yPixel) {
            super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixel, yPixel);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Resetting forces a re-render even when the seconds are hidden and the minute has not
            // changed.
            lastMinute = -1;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            // running is set before scheduleTick so the first tick is queued, and lastMinute is
            // reset so the blank surface gets a full face at once.
            running = true;
            lastMinute = -1;
            scheduleTick();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            // A tick that runs after this finds running false in scheduleTick and queues no
            // successor.
            running = false;
            handler.removeCallbacks(tickRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // The posted tick draws immediately and keeps ticking only while running is true;
                // becoming hidden cancels the queued tick.
                handler.post(tickRunnable);
            } else {
                handler.removeCallbacks(tickRunnable);
            }
        }

        void drawFrame() {

            Calendar calendar = Calendar.getInstance();

            // With the second hand hidden, drawing is needed once a minute, so same-minute ticks
            // return early without touching the surface.
            if (!PreferenceStore.getInstance().get(getString(R.string.prefKeyShowSecond),true)) {
                if (calendar.get(Calendar.MINUTE) == lastMinute) {
                    return;
                }
            }

            final SurfaceHolder surfaceHolder = getSurfaceHolder();

            Canvas canvas = null;
            try {
                // A null canvas, returned when the surface cannot be edited, skips drawing and
                // unlocking for this tick.
                canvas = surfaceHolder.lockCanvas();

                if (canvas != null) {
                    final int canvasWidth = canvas.getWidth();
                    final int canvasHeight = canvas.getHeight();

                    int frameSize = Math.min(canvasWidth, canvasHeight);

                    // Allocated again, and the face rendered into it, whenever the frame size
                    // changes.
                    if (frameBitmap == null || frameBitmap.getWidth() != frameSize) {
                        frameBitmap = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888);
                        lastMinute = -1;
                    }

                    int currentMinute = calendar.get(Calendar.MINUTE);

                    if (currentMinute != lastMinute) {

                        lastMinute = currentMinute;

                        // Rendered into the cached bitmap only on a minute change; for example, a
                        // 1080 x 1920 surface gives frameSize 1080, and size 100 passes 1077.
                        ClockFaceFor.renderClockFace(frameBitmap,scaleClockSize(frameSize));


                        // Announcements need second 0 of a newly rendered minute, and only the
                        // first matching branch speaks. At 14:00:00 with the defaults (15 and 30
                        // minutes off, hourly on), the hourly branch speaks. With the quarter-hour
                        // option on, the first branch announces 14:00, 14:15, 14:30 and 14:45.
                        if(calendar.get(Calendar.SECOND)==0
                                &&  lastMinute%15==0
                                && PreferenceStore.getInstance().get(getString(R.string.prefKeyInterval15minute),false)){
                            SimpleDateFormat sdfTime;
                            String Time;

                            if (PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr),true))
                                sdfTime = new SimpleDateFormat("hh:mm a", Locale.US);
                            else
                                sdfTime = new SimpleDateFormat("HH:mm", Locale.US);

                            Time = sdfTime.format(Calendar.getInstance().getTime());

                            speech.speak(Time, TextToSpeech.QUEUE_FLUSH, null);
                        }
                        else if(calendar.get(Calendar.SECOND)==0
                                &&  lastMinute%30==0
                                && PreferenceStore.getInstance().get(getString(R.string.prefKeyInterval30minute),false)){
                            SimpleDateFormat sdfTime;
                            String Time;

                            if (PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr),true))
                                sdfTime = new SimpleDateFormat("hh:mm a", Locale.US);
                            else
                                sdfTime = new SimpleDateFormat("HH:mm", Locale.US);

                            Time = sdfTime.format(Calendar.getInstance().getTime());

                            speech.speak(Time, TextToSpeech.QUEUE_FLUSH, null);
                        }
                        else if(calendar.get(Calendar.SECOND)==0
                                &&  lastMinute==0
                                && PreferenceStore.getInstance().get(getString(R.string.prefKeyInterval1hour),true)){
                            SimpleDateFormat sdfTime;
                            String Time;

                            if (PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr),true))
                                sdfTime = new SimpleDateFormat("hh:mm a", Locale.US);
                            else
                                sdfTime = new SimpleDateFormat("HH:mm", Locale.US);

                            Time = sdfTime.format(Calendar.getInstance().getTime());

                            speech.speak(Time, TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }

                    // The fill covers the previous frame, including the old second-hand position;
                    // white is the default colour.
                    canvas.drawColor(PreferenceStore.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                            ContextCompat.getColor(MinimalClockForService.this, R.color.colorWhite)));

                    ClockFaceFor.drawClockFace(canvas, frameBitmap);

                    // Drawn after the face so it stays on top, at the same scaled size used for
                    // the render.
                    if(PreferenceStore.getInstance().get(getString(R.string.prefKeyShowSecond),true))
                        ClockFaceFor.drawSecondHand(canvas,scaleClockSize(frameSize));

                }

                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }

            } catch (Throwable e) {
                // Errors from drawing are ignored; a canvas that was locked is still posted so the
                // surface is not left locked, and the next tick retries.
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
