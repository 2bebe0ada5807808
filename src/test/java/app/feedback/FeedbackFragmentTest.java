/*
 * Robolectric test of the feedback screen opened from MainActivity's menu. Submitting with no
 * rating must show an alert with the feedback error message and start nothing. After a fake mail
 * app is registered for the mailto URI, choosing the good rating and typing a note must start an
 * ACTION_SENDTO intent to the contact address. That intent's body is the body label, the rating
 * label and the trimmed note, joined by single spaces.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void submitSendsRatingAndNoteByMailOrAlertsWithoutRating() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        // The menu item is picked by its title string, not by its position in the drawer.
        activity.onMenuItemClick(app.getString(R.string.menu_feedback));
        // Running the main looper lets the fragment transaction finish, so the feedback screen's
        // views can be found.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.feedback_fragment_btn_submit).performClick();
        // The alert is taken as the most recent dialog shown.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.error_msg_feedback),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // No intent may be started while the alert is the only result.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        // Registering a handler for the same mailto intent the screen builds lets the second
        // submit resolve to a mail app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse(app.getString(R.string.mailto))), mailApp);
        activity.findViewById(R.id.feedback_fragment_rb_good).performClick();
        ((EditText) activity.findViewById(R.id.feedback_fragment_edt_note)).setText("  Nice clock  ");
        // Worked example: the note "  Nice clock  " must lose its outer spaces, giving a body of
        // the body label, a space, the good label, a space and "Nice clock".
        activity.findViewById(R.id.feedback_fragment_btn_submit).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(app.getString(R.string.contact_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.label_feedback_body) + " " + app.getString(R.string.label_good) + " Nice clock",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        // The clock pages' timers stop with the activity, so none posts into a later test.
        controller.pause().stop().destroy();
    }
}
