/*
 * Produces an analog clock frame with ClockFaceRendererThree and applies it to every placed
 * instance of this widget on each update broadcast. onEnabled starts the ticks, through
 * LanguageHelper.scheduleJob on API 22 and later or a one-second RTC alarm otherwise, and
 * onDisabled cancels that alarm. onReceive sends each tick to updateWidget for every id. The face
 * bitmap is redrawn only when the minute changes, and the frame bitmap is recomposed from it every
 * call.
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

import faces.ClockFaceRendererThree;

import app.util.PreferenceStore;
import app.util.LanguageHelper;

public class MinimalClockThreeWidget extends AppWidgetProvider {
    final String updateAction = "update_all_widgets";
    /**
     * Set to -1 so the first comparison in updateWidget always fails and the face gets rendered.
     */
    int lastMinute = -1;
    static Canvas frameCanvas;
    static Bitmap frameBitmap;
    static Bitmap faceBitmap;
    static int clockSize;

    /**
     * Because onEnabled and onDisabled both call this, the PendingIntent given to cancel equals
     * the alarm's own.
     */
    private PendingIntent buildUpdateIntent(Context context) {
        Intent widgetUpdate = new Intent(context, MinimalClockThreeWidget.class);

        widgetUpdate.setAction(updateAction);

        return PendingIntent.getBroadcast(context, 0, widgetUpdate, 0);
    }

    /**
     * Applies the stored percentage (default 100) to the side minus 2 px and then steps down to
     * odd: 100% of 1440 gives 1438, which becomes 1437; 75% gives 1078, which becomes 1077.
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
        // Built once per process and sized to the shorter display side in pixels; later calls
        // reuse the same bitmaps and canvas.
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
            // Example: the previous render was at minute 7, so a tick at 12:07:40 reuses the face
            // and a tick at 12:08:00 redraws it.
            ClockFaceRendererThree.renderClockFace(faceBitmap, getClockSize(context, clockSize));
        }

        // The transparent wipe removes the previous frame before the face is copied back in.
        frameBitmap.eraseColor(Color.TRANSPARENT);
        ClockFaceRendererThree.drawClockFace(frameCanvas, faceBitmap);

        // The second hand is drawn unless the preference, which defaults to true, has been
        // switched off.
        if (PreferenceStore.getInstance().get(
                context.getString(R.string.prefKeyShowSecond), true)) {
            ClockFaceRendererThree.drawSecondHand(frameCanvas, getClockSize(context, clockSize));
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget);
        remoteViews.setImageViewBitmap(R.id.clock, frameBitmap);

        Intent intent = new Intent(context, SettingActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.clock, pendingIntent);

        // Every id gets the same frame image, and tapping it launches SettingActivity.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // Cancelling is limited to below API 22 because only those releases set the alarm in
        // onEnabled.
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
            // Asks for a wall-clock alarm that repeats every second from now and does not wake the
            // device.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS, buildUpdateIntent(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // super.onReceive keeps the normal widget callbacks working, and only the custom action
        // redraws.
        if (intent.getAction().equalsIgnoreCase(updateAction)) {
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(),
                    getClass().getName());

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            // Every instance found for this class is refreshed; with none placed, the loop does
            // nothing.
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Only forwards to the base class and draws nothing; frames come from the update action in
     * onReceive.
     */
    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
