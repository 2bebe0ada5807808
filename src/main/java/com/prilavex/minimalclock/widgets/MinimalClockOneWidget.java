/*
 * Paints an analog clock with ClockFaceOne and delivers the same frame to all placed instances of
 * this widget on every update broadcast. onEnabled sets up ticking, with
 * LanguageHelper.scheduleJob from API 22 or a repeating one-second alarm before that, and
 * onDisabled cancels that alarm. onReceive maps each tick to updateWidget for each id. A shared
 * static face bitmap is redrawn per minute, and a shared frame bitmap is composed from it every
 * time.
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

import faces.ClockFaceOne;

import app.util.PreferenceStore;
import app.util.LanguageHelper;

public class MinimalClockOneWidget extends AppWidgetProvider {
    final String updateAction = "update_all_widgets";
    /**
     * Initial -1 lies outside 0..59, which forces a face render on this object's first
     * updateWidget.
     */
    int lastMinute = -1;
    static Canvas frameCanvas;
    static Bitmap frameBitmap;
    static Bitmap faceBitmap;
    static int clockSize;

    /**
     * onDisabled can cancel the alarm only because this builds an intent equal to the one passed
     * to setRepeating in onEnabled.
     */
    private PendingIntent buildUpdateIntent(Context context) {
        Intent widgetUpdate = new Intent(context, MinimalClockOneWidget.class);

        widgetUpdate.setAction(updateAction);

        return PendingIntent.getBroadcast(context, 0, widgetUpdate, 0);
    }

    /**
     * Turns the stored percentage (default 100) into pixels of the side minus 2, then forces it
     * odd: 100% of 1080 gives 1078, which becomes 1077; 50% gives 539, which is unchanged.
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
        // Allocation happens once for the process, using the smaller of the screen width and
        // height in pixels for both square bitmaps.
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
            // Example: at 9:30:05 and 9:30:06 the stored face is reused, and at 9:31:00 it is
            // rendered again.
            ClockFaceOne.renderClockFace(faceBitmap, getClockSize(context, clockSize));
        }

        // Clear to transparent so the last frame's second hand does not remain.
        frameBitmap.eraseColor(Color.TRANSPARENT);
        // Copies the cached face onto the cleared frame so the second hand can be drawn over it.
        ClockFaceOne.drawClockFace(frameCanvas, faceBitmap);

        // The second hand is on by default and is skipped when the preference is false.
        if (PreferenceStore.getInstance().get(
                context.getString(R.string.prefKeyShowSecond), true)) {
            ClockFaceOne.drawSecondHand(frameCanvas, getClockSize(context, clockSize));
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget);
        remoteViews.setImageViewBitmap(R.id.clock, frameBitmap);

        Intent intent = new Intent(context, SettingActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.clock, pendingIntent);

        // The shared frame is sent to this id, and a tap on the clock opens SettingActivity.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // The alarm set in onEnabled exists only below API 22, so the cancel is limited to those
        // releases.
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
            // An RTC repeating alarm ticks every second by wall-clock time, starting now, without
            // waking the device.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS, buildUpdateIntent(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // super.onReceive still handles the stock widget broadcasts; the custom action alone
        // triggers drawing.
        if (intent.getAction().equalsIgnoreCase(updateAction)) {
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(),
                    getClass().getName());

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Finds every placed instance of this provider class; an empty array means nothing is
            // drawn.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Just calls the base class, so adding a widget draws nothing until the update action arrives
     * in onReceive.
     */
    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
