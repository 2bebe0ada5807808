/*
 * Shows a feedback screen where the user picks one of five ratings and may add a note, then sends
 * both by email. The banner ad is hidden when the stored purchase flag is true and loaded
 * otherwise. Tapping submit first checks that a rating is chosen, maps the checked radio id to a
 * label string, and passes the label and trimmed note to the mail step. That step tries a mailto
 * SENDTO intent and falls back to a plain-text share chooser.
 */
package app.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdView;
import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.activity.MainActivity;
import com.prilavex.minimalclock.widget.CustomButton;
import com.prilavex.minimalclock.widget.CustomEdittext;
import com.prilavex.minimalclock.widget.CustomTextview;

import com.google.android.gms.ads.AdRequest;
import base.BaseFragment;
import app.util.LanguageHelper;
import app.util.PreferenceStore;

public class FeedbackFragment extends BaseFragment {

    private RadioGroup ratingGroup;
    private CustomEdittext noteEdit;
    private CustomButton submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_feed_back, container, false);
    }

    @Override
    public void onViewCreated(View view) {
        ((MainActivity) getActivity()).showTitle(R.string.label_feedback, true);

        final AdView adView = findView(R.id.bannerAdView, view);
        // The purchase flag defaults to false, so ads show when no value has been stored.
        if (PreferenceStore.getInstance().get(getString(R.string.prefKeyPurchase), false)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        ratingGroup = findView(R.id.feedback_fragment_rg_experience, view);
        RadioButton excellentButton = findView(R.id.feedback_fragment_rb_excellent, view);
        RadioButton goodButton = findView(R.id.feedback_fragment_rb_good, view);
        RadioButton acceptableButton = findView(R.id.feedback_fragment_rb_ok, view);
        RadioButton notAnyGoodButton = findView(R.id.feedback_fragment_rb_notgreat, view);
        RadioButton veryBadButton = findView(R.id.feedback_fragment_rb_bed, view);
        noteEdit = findView(R.id.feedback_fragment_edt_note, view);
        CustomTextview questionText = findView(R.id.feedback_fragment_tv_question, view);
        submitButton = findView(R.id.feedback_fragment_btn_submit, view);
        // The fragment is the click listener; onClick tells the submit button apart by identity.
        submitButton.setOnClickListener(this);
    }

    /**
     * Shows an alert as a side effect when it returns true; View.NO_ID is RadioGroup's value for no
     * selection.
     */
    private boolean hasNoRatingSelected() {
        if (ratingGroup.getCheckedRadioButtonId() == View.NO_ID) {
            LanguageHelper.showAlertDialog(
                    getActivity(),
                    "",
                    getString(R.string.error_msg_feedback),
                    getString(R.string.alert_ok),
                    "",
                    false,
                    false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Base class handling runs before the submit check, for every clicked view.
        super.onClick(view);
        if (view == submitButton) {
            if (!hasNoRatingSelected()) {
                // Stays empty if the checked id matches none of the five buttons.
                String rate = "";
                if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_excellent) {
                    rate = getString(R.string.label_excellent);
                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_good) {
                    rate = getString(R.string.label_good);
                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_ok) {
                    rate = getString(R.string.alert_ok);
                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_notgreat) {
                    rate = getString(R.string.label_not_great);
                } else if (ratingGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_bed) {
                    rate = getString(R.string.label_bad);
                }
                // Trimming drops leading and trailing whitespace from the note, so an all-space
                // note becomes empty.
                sendFeedbackEmail(rate, noteEdit.getText().toString().trim());
            }
        }
    }

    private void sendFeedbackEmail(String rating, String message) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse(getString(R.string.mailto)));
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_feedback_subject));
            // The body is the label, rating and note joined by single spaces; with an empty rating
            // and note, the label is followed by two spaces.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.label_feedback_body) + " " + rating + " " + message);
            // resolveActivity returns null when no installed app accepts this intent, and that
            // choice picks the branch.
            if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                // No mail app handles SENDTO: offer a plain-text share chooser instead.
                sendIntent = new Intent(Intent.ACTION_SEND);
                // Without a mailto URI, the MIME type lets any app that shares text appear.
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_feedback_subject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.label_feedback_body) + " " + rating + " " + message);

                // The chooser lets the user pick an app each time and is titled with the
                // send_feedback string.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.send_feedback)));
            }
        } catch (Exception e) {
            // Any failure, including no app to start, is only printed, so the user sees no
            // message.
            e.printStackTrace();
        }

    }
}
