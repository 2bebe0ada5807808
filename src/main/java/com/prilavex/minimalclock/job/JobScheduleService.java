/*
 * Runs as a scheduled job that asks each of five clock widget providers to update. For each
 * provider class it asks AppWidgetManager for the ids of that provider's placed instances. When
 * there is at least one, it sends that provider an explicit broadcast with action
 * "update_all_widgets" and the id array attached. The five blocks are independent and run in a
 * fixed order, and afterwards LanguageHelper.scheduleJob is called with the application context.
 * All of this finishes inside onStartJob, which JobScheduler calls on the main thread.
 */
package com.prilavex.minimalclock.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.prilavex.minimalclock.widgets.MinimalClockFiveWidget;
import com.prilavex.minimalclock.widgets.MinimalClockForWidget;
import com.prilavex.minimalclock.widgets.MinimalClockOneWidget;
import com.prilavex.minimalclock.widgets.MinimalClockThreeWidget;
import com.prilavex.minimalclock.widgets.MinimalClockTwoWidget;

import app.util.LanguageHelper;

public class JobScheduleService extends JobService
{
    @Override public boolean onStartJob(JobParameters params) {

        int widgetIds[] = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(new ComponentName(getApplicationContext(), MinimalClockOneWidget.class));

        // A provider with no placed instances gets no broadcast, so a receiver is never handed an
        // empty id array.
        if (widgetIds.length > 0) {
            // The intent names the provider class directly. The ids travel under "appWidgetIds",
            // the value of AppWidgetManager.EXTRA_APPWIDGET_IDS.
            Intent intent = new Intent(this, MinimalClockOneWidget.class);
            intent.setAction("update_all_widgets");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            sendBroadcast(intent);
        }

        // Same lookup and broadcast for the second widget class; each provider receives only its
        // own ids.
        int widget_two_ids[] = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(new ComponentName(getApplicationContext(), MinimalClockTwoWidget.class));

        if (widget_two_ids.length > 0) {
            Intent intent = new Intent(this, MinimalClockTwoWidget.class);
            intent.setAction("update_all_widgets");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget_two_ids);
            sendBroadcast(intent);
        }

        int widget_three_ids[] = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(new ComponentName(getApplicationContext(), MinimalClockThreeWidget.class));

        if (widget_three_ids.length > 0) {
            Intent intent = new Intent(this, MinimalClockThreeWidget.class);
            intent.setAction("update_all_widgets");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget_three_ids);
            sendBroadcast(intent);
        }

        int widget_four_ids[] = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(new ComponentName(getApplicationContext(), MinimalClockForWidget.class));

        if (widget_four_ids.length > 0) {
            Intent intent = new Intent(this, MinimalClockForWidget.class);
            intent.setAction("update_all_widgets");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget_four_ids);
            sendBroadcast(intent);
        }

        int widget_five_ids[] = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(new ComponentName(getApplicationContext(), MinimalClockFiveWidget.class));

        if (widget_five_ids.length > 0) {
            Intent intent = new Intent(this, MinimalClockFiveWidget.class);
            intent.setAction("update_all_widgets");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget_five_ids);
            sendBroadcast(intent);
        }

        // Reached after all five blocks, whether or not any widget was found.
        LanguageHelper.scheduleJob(getApplicationContext());

        // All the work is done by now, so returning false tells JobScheduler the job is finished.
        return false;
    }
    /**
     * Returning true asks JobScheduler to reschedule a job stopped before it finished; onStartJob
     * has already reported completion, so there is nothing to cancel here.
     */
    @Override public boolean onStopJob(JobParameters params) {
        return true;
    }
}
