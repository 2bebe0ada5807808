/*
 * Runs the same checks against every live-wallpaper service in SERVICES, each through an engine
 * from Robolectric.setupService(...).onCreateEngine(). The first test drives one engine through
 * three events: it becomes visible, a preference changes, and a double tap arrives. It reads the
 * scheduled tick off the main looper, the private lastMinute field by reflection and the spoken
 * text off the Robolectric TextToSpeech shadow. The second test checks three things: a newer
 * engine shuts down the previous engine's speech, a recreated surface schedules ticks again, and
 * destroying the engine and then the service detaches both settings and speech. Both tests share
 * the PreferenceStore singleton and the main looper.
 */
package com.prilavex.minimalclock.service;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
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

    /**
     * Every wallpaper service checked; each loop uses the service's simple name as the assertion
     * message, so a failure names the service.
     */
    static final List<Class<? extends WallpaperService>> SERVICES = List.of(MinimalClockOneService.class,
            MinimalClockTwoService.class, MinimalClockThreeService.class, MinimalClockForService.class,
            MinimalClockFiveService.class);

    @Test
    public void engineTicksEverySecondRedrawsOnASettingChangeAndSpeaksTheTimeOnADoubleTap() throws Exception {
        // The label preference key; writing any value under it is the setting change the engine
        // should react to.
        String labelKey = RuntimeEnvironment.getApplication().getString(R.string.prefKeyLabel);
        for (Class<? extends WallpaperService> service : SERVICES) {
            String name = service.getSimpleName();
            WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();

            // Becoming visible draws at once and queues the next tick a second later
            engine.onVisibilityChanged(true);
            // Idling runs the draw posted by becoming visible; the tick it schedules must then be
            // due exactly 1000 ms after the current uptime.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(name, SystemClock.uptimeMillis() + 1000,
                    shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
            engine.onVisibilityChanged(false);

            // A setting change makes the next tick draw the face again
            Field lastMinute = engine.getClass().getDeclaredField("lastMinute");
            lastMinute.setAccessible(true);
            // 30 is only a marker: the assertion below sees -1 only if the preference write reset
            // the field, and it checks straight after put without idling, so the reset must happen
            // during the write itself.
            lastMinute.setInt(engine, 30);
            PreferenceStore.getInstance().put(labelKey, name);
            assertEquals(name, -1, lastMinute.getInt(engine));

            long t = SystemClock.uptimeMillis();
            // Two down/up pairs 150 ms apart at the same point form the double tap; the spoken
            // text must look like "07:05 PM", that is two digits, a colon, two digits, a space and
            // AM or PM.
            engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
            engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
            String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
            assertTrue(name + " said " + spoken, spoken != null && spoken.matches("\\d\\d:\\d\\d [AP]M"));
        }
    }

    @Test
    public void engineTicksOnANewSurfaceAndLetsGoOfSpeechAndSettingsWhenDone() throws Exception {
        String labelKey = RuntimeEnvironment.getApplication().getString(R.string.prefKeyLabel);
        for (Class<? extends WallpaperService> service : SERVICES) {
            String name = service.getSimpleName();
            WallpaperService wallpaper = Robolectric.setupService(service);
            wallpaper.onCreateEngine();
            // The first engine's speech object is the latest one Robolectric has seen; creating a
            // second engine from the same service must shut it down.
            TextToSpeech replaced = ShadowTextToSpeech.getLastTextToSpeechInstance();
            WallpaperService.Engine engine = wallpaper.onCreateEngine();
            assertTrue(name, shadowOf(replaced).isShutdown());

            // A surface made again after one was destroyed gets ticks again
            engine.onCreate(engine.getSurfaceHolder());
            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
            engine.onSurfaceCreated(engine.getSurfaceHolder());
            assertEquals(name, SystemClock.uptimeMillis() + 1000,
                    shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());

            // A destroyed engine hears no more setting changes, and speech ends with the service
            engine.onDestroy();
            Field lastMinute = engine.getClass().getDeclaredField("lastMinute");
            lastMinute.setAccessible(true);
            lastMinute.setInt(engine, 30);
            // The change is written both through PreferenceStore and straight to the default
            // SharedPreferences, and the marker 30 must survive both, so the destroyed engine must
            // have stopped listening to each.
            PreferenceStore.getInstance().put(labelKey, name);
            PreferenceManager.getDefaultSharedPreferences(wallpaper).edit().putString(labelKey, name).apply();
            assertEquals(name, 30, lastMinute.getInt(engine));
            wallpaper.onDestroy();
            // After the service's onDestroy the latest speech object must be shut down as well.
            assertTrue(name, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        }
    }
}
