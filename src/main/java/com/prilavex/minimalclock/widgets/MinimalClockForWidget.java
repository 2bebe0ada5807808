/*
 * Renders an analog clock through ClockFaceFor and sends the frame to every instance of this
 * widget each time the update action is received. onEnabled starts ticking, through
 * LanguageHelper.scheduleJob on API 22 and later or a one-second alarm before that. onReceive
 * calls updateWidget for all ids, and onDisabled cancels the alarm on older releases. Static face
 * and frame bitmaps are shared by every instance: the face is rebuilt once per minute, and the
 * frame is rebuilt every call.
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

import faces.ClockFaceFor;

import app.util.PreferenceStore;
import app.util.LanguageHelper;

public class MinimalClockForWidget extends AppWidgetProvider {
    final String updateAction = "update_all_widgets";
    /**
     * Because -1 never equals a real minute, the face is rendered on the first update made through
     * this object.
     */
    int lastMinute = -1;
    static Canvas frameCanvas;
    static Bitmap frameBitmap;
    static Bitmap faceBitmap;
    static int clockSize;

    /**
     * The same action, target class and request code are used here, so the alarm cancelled in
     * onDisabled is the one set in onEnabled.
     */
    private PendingIntent buildUpdateIntent(Context context) {
        Intent widgetUpdate = new Intent(context, MinimalClockForWidget.class);

        widgetUpdate.setAction(updateAction);

        return PendingIntent.getBroadcast(context, 0, widgetUpdate, 0);
    }

    /**
     * Works out the drawing size from the stored percentage (default 100) of the side minus 2 px,
     * then makes it odd: 100% of 720 gives 718, which becomes 717; 25% gives 179, which stays.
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
        // Created once, on the first update, as squares whose side is the smaller of the display
        // width and height in pixels.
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
            // Example: the last render was at minute 59 and it is now 0:00:02, so 0 differs from
            // 59 and the face is redrawn.
            ClockFaceFor.renderClockFace(faceBitmap, getClockSize(context, clockSize));
        }

        // Wiping the frame before copying the face keeps only the hand for the current second.
        frameBitmap.eraseColor(Color.TRANSPARENT);
        ClockFaceFor.drawClockFace(frameCanvas, faceBitmap);

        // The preference defaults to true, so the second hand appears unless it is turned off.
        if (PreferenceStore.getInstance().get(
                context.getString(R.string.prefKeyShowSecond), true)) {
            ClockFaceFor.drawSecondHand(frameCanvas, getClockSize(context, clockSize));
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget);
        remoteViews.setImageViewBitmap(R.id.clock, frameBitmap);

        Intent intent = new Intent(context, SettingActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.clock, pendingIntent);

        // The same frame bitmap goes to each id, with a click action that opens SettingActivity.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // This matches onEnabled, where an alarm exists only below API 22.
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
            // Requests a non-waking wall-clock alarm that repeats every 1000 ms from the current
            // time.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS, buildUpdateIntent(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Standard widget broadcasts are still dispatched by super.onReceive; a redraw follows
        // only for the custom action.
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
     * Delegates to the base class only and draws nothing; frames appear once the update action
     * reaches onReceive.
     */
    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
