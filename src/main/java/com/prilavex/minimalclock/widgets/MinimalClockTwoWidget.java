/*
 * Composes an analog clock with ClockFaceRendererFour and pushes that frame to every placed
 * instance of this widget on each update broadcast. onEnabled starts ticks, through
 * LanguageHelper.scheduleJob on API 22 and later or a one-second alarm on older releases, and
 * onDisabled stops that alarm. onReceive calls updateWidget for every id. Shared static bitmaps
 * hold the face, redrawn per minute, and the frame, rebuilt on each call.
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

import faces.ClockFaceRendererFour;

import app.util.PreferenceStore;
import app.util.LanguageHelper;

public class MinimalClockTwoWidget extends AppWidgetProvider {
    final String updateAction = "update_all_widgets";
    /**
     * With -1 as the starting value, which no real minute matches, the first update always renders
     * the face.
     */
    int lastMinute = -1;
    static Canvas frameCanvas;
    static Bitmap frameBitmap;
    static Bitmap faceBitmap;
    static int clockSize;

    /**
     * Creating the intent identically for onEnabled and onDisabled lets AlarmManager.cancel find
     * the alarm that was set.
     */
    private PendingIntent buildUpdateIntent(Context context) {
        Intent widgetUpdate = new Intent(context, MinimalClockTwoWidget.class);

        widgetUpdate.setAction(updateAction);

        return PendingIntent.getBroadcast(context, 0, widgetUpdate, 0);
    }

    /**
     * Multiplies the stored percentage (default 100) by the side minus 2 px over 100, then makes
     * the result odd: 100% of 1080 gives 1078, which becomes 1077; 10% gives 107, which is kept.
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
        // The first update allocates both square bitmaps at the smaller of the display width and
        // height in pixels; later updates reuse them.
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
            // Example: ticks at 8:45:10 and 8:45:50 share one face render, and the tick at 8:46:00
            // renders a new one.
            ClockFaceRendererFour.renderClockFace(faceBitmap, getClockSize(context, clockSize));
        }

        // Erasing before the copy leaves only the current face plus this tick's second hand in the
        // frame.
        frameBitmap.eraseColor(Color.TRANSPARENT);
        ClockFaceRendererFour.drawClockFace(frameCanvas, faceBitmap);

        // The preference is read on every call and defaults to showing the second hand.
        if (PreferenceStore.getInstance().get(
                context.getString(R.string.prefKeyShowSecond), true)) {
            ClockFaceRendererFour.drawSecondHand(frameCanvas, getClockSize(context, clockSize));
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget);
        remoteViews.setImageViewBitmap(R.id.clock, frameBitmap);

        Intent intent = new Intent(context, SettingActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.clock, pendingIntent);

        // The one shared frame goes to each id, with a tap that opens SettingActivity.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // Only releases below API 22 set an alarm in onEnabled, so the cancel applies only to
        // them.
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
            // Requests a wall-clock, non-waking alarm every 1000 ms starting at the current time.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS, buildUpdateIntent(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Normal widget broadcasts still pass through super.onReceive; drawing happens only for
        // the custom action.
        if (intent.getAction().equalsIgnoreCase(updateAction)) {
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(),
                    getClass().getName());

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Each placed instance of this provider class is redrawn; an empty id array means no
            // work.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Calls only the base class, so no frame appears here until the update action is handled in
     * onReceive.
     */
    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
