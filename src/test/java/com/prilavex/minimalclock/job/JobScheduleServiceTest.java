/*
 * Checks that one run of JobScheduleService broadcasts update_all_widgets to exactly the widget
 * providers that have widgets placed, and that it leaves a pending job for itself. The shadow
 * AppWidgetManager is given two MinimalClockOneWidget widgets and one MinimalClockForWidget
 * widget. The broadcasts the shadow application recorded are filtered by action and collected by
 * component class name.
 */
package com.prilavex.minimalclock.job;

import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.widgets.MinimalClockForWidget;
import com.prilavex.minimalclock.widgets.MinimalClockOneWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobScheduleServiceTest {

    @Test
    public void sendsTheUpdateOnlyToProvidersWithPlacedWidgetsAndSchedulesItselfAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Two widgets for one provider and one for the other; the expected set still has one entry
        // per provider, so the widget count does not change it.
        widgets.createWidgets(MinimalClockOneWidget.class, R.layout.widget, 2);
        widgets.createWidgets(MinimalClockForWidget.class, R.layout.widget, 1);

        // The work is done when onStartJob returns, so the job is not left running
        assertFalse(Robolectric.setupService(JobScheduleService.class).onStartJob(null));

        // A TreeSet makes the comparison ignore broadcast order, and a provider reached more than
        // once still counts once.
        Set<String> updated = new TreeSet<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("update_all_widgets".equals(intent.getAction())) {
                updated.add(intent.getComponent().getClassName());
            }
        }
        assertEquals(new TreeSet<>(Set.of(MinimalClockOneWidget.class.getName(), MinimalClockForWidget.class.getName())), updated);
        // Only the first pending job is checked; get(0) throws if no job was scheduled.
        assertEquals(JobScheduleService.class.getName(),
                app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService().getClassName());
    }
}
