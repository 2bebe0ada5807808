package com.prilavex.minimalclock.service;

import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.prilavex.minimalclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.List;

import app.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engines get no surface under Robolectric; what they draw is the faces' drawing. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServicesTest {

    static final List<Class<? extends WallpaperService>> SERVICES = List.of(MinimalClockOneService.class,
            MinimalClockTwoService.class, MinimalClockThreeService.class, MinimalClockForService.class,
            MinimalClockFiveService.class);

    @Test
    public void engineTicksEverySecondRedrawsOnASettingChangeAndSpeaksTheTimeOnADoubleTap() throws Exception {
        String labelKey = RuntimeEnvironment.getApplication().getString(R.string.prefKeyLabel);
        for (Class<? extends WallpaperService> service : SERVICES) {
            String name = service.getSimpleName();
            WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();

            // Becoming visible draws at once and queues the next tick a second later
            engine.onVisibilityChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(name, SystemClock.uptimeMillis() + 1000,
                    shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
            engine.onVisibilityChanged(false);

            // A setting change makes the next tick draw the face again
            Field lastMinute = engine.getClass().getDeclaredField("lastMinute");
            lastMinute.setAccessible(true);
            lastMinute.setInt(engine, 30);
            PreferenceStore.getInstance().put(labelKey, name);
            assertEquals(name, -1, lastMinute.getInt(engine));

            long t = SystemClock.uptimeMillis();
            engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
            engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
            String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
            assertTrue(name + " said " + spoken, spoken != null && spoken.matches("\\d\\d:\\d\\d [AP]M"));
        }
    }
}
