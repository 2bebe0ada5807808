/*
 * Runs two checks for each of the five clock widget providers under Robolectric's native graphics.
 * The first places a widget through ShadowAppWidgetManager and delivers the update broadcast to
 * its provider by hand. It then reads the bitmap in the widget's clock ImageView and clicks that
 * view to see which activity starts. The second calls onEnabled on a new provider instance and
 * reads the jobs pending in the JobScheduler.
 */
package com.prilavex.minimalclock.widgets;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.job.JobScheduleService;
import com.prilavex.minimalclock.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import app.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetsTest {

    static final List<Class<? extends AppWidgetProvider>> WIDGETS = List.of(MinimalClockOneWidget.class,
            MinimalClockTwoWidget.class, MinimalClockThreeWidget.class, MinimalClockForWidget.class,
            MinimalClockFiveWidget.class);

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void updateBroadcastDrawsTheFaceIntoThePlacedWidgetAndATapOpensTheSettings() {
        // A blue primary dial colour makes the drawn face countable: the rendered bitmap must hold
        // more than 1000 pure blue pixels.
        PreferenceStore.getInstance().put(app.getString(R.string.prefKeyPrimaryDialColor), Color.BLUE);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        for (Class<? extends AppWidgetProvider> widget : WIDGETS) {
            // One widget on the shared widget layout; its id locates both its provider and its
            // view.
            int id = widgets.createWidgets(widget, R.layout.widget, 1)[0];
            // Robolectric hands no broadcast to manifest receivers: deliver it as the system would
            widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(app, widget).setAction("update_all_widgets"));

            ImageView clock = widgets.getViewFor(id).findViewById(R.id.clock);
            Bitmap image = ((BitmapDrawable) clock.getDrawable()).getBitmap();
            int blue = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    if (image.getPixel(x, y) == Color.BLUE) blue++;
                }
            }
            assertTrue(widget.getSimpleName(), blue > 1000);

            clock.performClick();
            // The click must start SettingActivity; the started intent is taken from the
            // application's shadow.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(widget.getSimpleName(), SettingActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void enablingAWidgetSchedulesTheUpdateJob() throws Exception {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (Class<? extends AppWidgetProvider> widget : WIDGETS) {
            // Clearing jobs first makes the count below belong to this widget alone: enabling it
            // must leave exactly one pending job, run by JobScheduleService.
            scheduler.cancelAll();
            widget.getDeclaredConstructor().newInstance().onEnabled(app);
            List<JobInfo> jobs = scheduler.getAllPendingJobs();
            assertEquals(widget.getSimpleName(), 1, jobs.size());
            assertEquals(JobScheduleService.class.getName(), jobs.get(0).getService().getClassName());
        }
    }
}
