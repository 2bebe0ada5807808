/*
 * Draws an analog clock with ClockFaceFive and pushes it to every placed instance of this widget
 * whenever the update action arrives. onEnabled starts the tick source, and onReceive turns each
 * tick into an updateWidget call for every widget id. onDisabled cancels the alarm used before API
 * 22. Two static bitmaps are shared by all instances: a face bitmap that is redrawn only when the
 * minute changes, and a frame bitmap rebuilt from that face on every call.
 */
package com.prilavex.minimalclock.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.setting.SettingActivity;

import java.util.Calendar;

import faces.ClockFaceFive;

import app.util.PreferenceStore;
import app.util.LanguageHelper;

public class MinimalClockFiveWidget extends AppWidgetProvider {
    final String updateAction = "update_all_widgets";
    /**
     * Starts at -1, which is outside 0..59, so the first updateWidget on this object always
     * renders the face.
     */
    int lastMinute = -1;
    static Canvas frameCanvas;
    static Bitmap frameBitmap;
    static Bitmap faceBitmap;
    static int clockSize;

    /**
     * onEnabled and onDisabled build this intent the same way, so the PendingIntent handed to
     * cancel matches the one the alarm was set with.
     */
    private PendingIntent buildUpdateIntent(Context context) {
        Intent widgetUpdate = new Intent(context, MinimalClockFiveWidget.class);

        widgetUpdate.setAction(updateAction);

        return PendingIntent.getBroadcast(context, 0, widgetUpdate, 0);
    }

    /**
     * Scales the stored percentage (default 100) to the side minus 2 px, then steps down to an odd
     * value: 100% of 1080 gives 1078, which becomes 1077; 50% gives 539, which is kept.
     */
    public int getClockSize(Context context, int clockSize) {
        int result = PreferenceStore.getInstance().get(
                context.getString(R.string.prefKeyClockSize), 100);
        result = result * (clockSize - 2) / 100;
        // Force an odd size
        if ((result & 0x1) == 0)
            result--;
        return result;
    }

    public void updateWidget(Context context,
                             AppWidgetManager appWidgetManager, int appWidgetId) {
        // Allocated once while the process lives, sized to the shorter side of the display in
        // pixels; a 1080 by 2340 display gives 1080x1080 bitmaps.
        if (faceBitmap == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            clockSize = Math.min(dm.widthPixels, dm.heightPixels);

            faceBitmap = Bitmap.createBitmap(clockSize, clockSize,
                    Bitmap.Config.ARGB_8888);

            frameBitmap = Bitmap.createBitmap(clockSize, clockSize,
                    Bitmap.Config.ARGB_8888);

            frameCanvas = new Canvas(frameBitmap);
        }

        // Redraw the face only when the minute changes
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.MINUTE) != lastMinute) {
            lastMinute = calendar.get(Calendar.MINUTE);
            // Example: ticks at 10:14:20 and 10:14:21 reuse the cached face, and the tick at
            // 10:15:00 redraws it.
            ClockFaceFive.renderClockFace(faceBitmap, getClockSize(context, clockSize));
        }

        // Clearing first means the frame holds only the cached face plus this call's second hand.
        frameBitmap.eraseColor(Color.TRANSPARENT);
        ClockFaceFive.drawClockFace(frameCanvas, faceBitmap);

        // The second hand is shown by default; with the preference off, the frame is just the
        // face.
        if (PreferenceStore.getInstance().get(
                context.getString(R.string.prefKeyShowSecond), true)) {
            ClockFaceFive.drawSecondHand(frameCanvas, getClockSize(context, clockSize));
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget);
        remoteViews.setImageViewBitmap(R.id.clock, frameBitmap);

        Intent intent = new Intent(context, SettingActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.clock, pendingIntent);

        // Every id receives the same frame bitmap, and tapping the clock opens SettingActivity.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // Only devices below API 22 set an alarm in onEnabled, so only they cancel one here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(buildUpdateIntent(context));
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            LanguageHelper.scheduleJob(context);
        } else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // An RTC alarm follows wall-clock time and does not wake the device; it asks for a
            // tick every second, starting now.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS, buildUpdateIntent(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // super.onReceive still routes the standard widget broadcasts, and only the custom action
        // leads to a redraw.
        if (intent.getAction().equalsIgnoreCase(updateAction)) {
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(),
                    getClass().getName());

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Only calls the base class, so no frame is drawn here; drawing comes from the update action
     * handled in onReceive.
     */
    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
