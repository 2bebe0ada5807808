package app.util;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.job.JobScheduleService;

/**
 * App language and dialogs, and the job that keeps the home-screen widgets ticking.
 */
public class LanguageHelper {

    private static final int WIDGET_JOB_ID = 1;

    /** Schedules JobScheduleService about a second ahead; the job schedules itself again. */
    public static void scheduleJob(Context context) {
        JobInfo job = new JobInfo.Builder(WIDGET_JOB_ID, new ComponentName(context, JobScheduleService.class))
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(job);
    }

    /**
     * Lists the languages of R.array.languages with the stored one checked. A choice is stored
     * under prefKeyAppLanguage as its index, and the activity is recreated in that language.
     */
    public static void showLanguageDialog(final Activity activity) {
        final String key = activity.getString(R.string.prefKeyAppLanguage);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_language)
                .setSingleChoiceItems(R.array.languages, PreferenceStore.getInstance().get(key, 0),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceStore.getInstance().put(key, which);
                                dialog.dismiss();
                                activity.recreate();
                            }
                        })
                .show();
    }

    /**
     * Shows a message with a positive button, and a negative one when its text is not empty.
     * An empty title shows none. The flags are whether back and an outside touch close it.
     */
    public static void showAlertDialog(Context context, String title, String message, String positive,
                                       String negative, boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, null);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(negative))
            builder.setNegativeButton(negative, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }
}
