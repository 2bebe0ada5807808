/*
 * Provides the settings screen for the clock and writes each change to PreferenceStore as soon as
 * the user makes it. initViews binds the views and attaches the listeners, and then
 * loadPreferences fills the controls from stored values; from then on the checkbox, radio, seek
 * bar and text listeners write values straight back to the store. Each colour card goes through
 * onClick, which reads the current colour and a numeric colour type and passes them to
 * showColorPicker; the OK button there saves the colour and repaints the swatch. The reset dialog
 * clears the store and reloads the controls, and up to three native ad cards are filled when the
 * purchase flag is false and a network check passes.
 */
package com.prilavex.minimalclock.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.prilavex.minimalclock.AppMinimalClocks;
import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.widget.CircularTextView;
import com.prilavex.minimalclock.widget.CustomEdittext;
import com.prilavex.minimalclock.widget.CustomTextview;

import app.util.NetworkUtils;
import app.util.PreferenceStore;

import base.BaseActivity;

/**
 * Registers itself as the listener for both CompoundButton and RadioGroup changes, so two
 * onCheckedChanged overloads share one instance and tell their sources apart by view id or by
 * position within the group.
 */
public class SettingActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {



    /**
     * Each colour setting uses a pair of fields: the CardView receives the click that opens the
     * picker, and the CircularTextView inside it shows the saved colour through setSolidColor.
     */
    private CardView backgroundCard;
    private CircularTextView backgroundView;

    private CardView primaryDialCard;
    private CircularTextView primaryDialView;

    private CardView secondaryDialCard;
    private CircularTextView secondaryDialView;

    private CardView numberCard;
    private CircularTextView numberView;

    private CardView secondCard;
    private CircularTextView secondView;

    private CardView minuteHourCard;
    private CircularTextView minuteHourView;

    private CardView labelCard;
    private CircularTextView labelView;

    private CardView dateCard;
    private CircularTextView dateView;

    private CardView digitalClockCard;
    private CircularTextView digitalClockView;

    /**
     * Edits the label text; every keystroke saves the trimmed text under prefKeyLabel.
     */
    private CustomEdittext labelEdit;
    /**
     * Clock size control; its progress is stored with an offset of 50 (see the listener in
     * initViews and the read in loadPreferences).
     */
    private AppCompatSeekBar sizeSeekBar;

    private CheckBox speakTimeCheck;
    private CheckBox twelveHourCheck;
    private CheckBox twentyFourHourCheck;
    private CheckBox showSecondCheck;
    private CheckBox showDigitalClockCheck;
    private CheckBox showDateCheck;

    private RadioGroup fontRadioGroup;

    /**
     * Three independent ad slots; each one gets its own inflated ad view and its own AdLoader
     * request in loadNativeAd.
     */
    private CardView nativeAdCard1,nativeAdCard2,nativeAdCard3;
    private CheckBox interval30Check;
    private CheckBox interval15Check;
    private CheckBox interval1HourCheck;
    private CardView resetCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    /**
     * Every listener is attached before loadPreferences runs at the end. Filling the controls
     * therefore fires those listeners, which write the loaded or default values back to the store;
     * these are the same values that were just read.
     */
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // onClick compares the clicked view with these fields by reference, so a click before they
        // are assigned matches no branch and returns early.
        sizeSeekBar = findView(R.id.activity_setting_seekbar_size);
        primaryDialCard = findView(R.id.activity_setting_card_PrimaryDial_color);
        secondaryDialCard = findView(R.id.activity_setting_card_SecondaryDial_color);
        backgroundCard = findView(R.id.activity_setting_card_bgcolor);
        numberCard = findView(R.id.activity_setting_card_number_color);
        secondCard = findView(R.id.activity_setting_card_secondcolor);
        minuteHourCard = findView(R.id.activity_setting_card_minutehourscolor);
        labelCard = findView(R.id.activity_setting_card_labelcolor);
        digitalClockCard = findView(R.id.activity_setting_card_digitalclockcolor);
        dateCard = findView(R.id.activity_setting_card_datecolor);
        resetCard = findView(R.id.activity_setting_card_reset);
        backgroundView = findView(R.id.activity_setting_tv_bgcolor);
        primaryDialView = findView(R.id.activity_setting_tv_PrimaryDial_color);
        secondaryDialView = findView(R.id.activity_setting_tv_SecondaryDial_color);
        numberView = findView(R.id.activity_setting_tv_numbercolor);
        secondView = findView(R.id.activity_setting_tv_secondcolor);
        minuteHourView = findView(R.id.activity_setting_tv_minutehourscolor);
        labelView = findView(R.id.activity_setting_tv_labelcolor);
        digitalClockView = findView(R.id.activity_setting_tv_digitalclockcolor);
        dateView = findView(R.id.activity_setting_tv_datecolor);
        speakTimeCheck = findView(R.id.activity_setting_ck_speaktime);
        twelveHourCheck = findView(R.id.activity_setting_ck_12hr);
        twentyFourHourCheck = findView(R.id.activity_setting_ck_24hr);
        showSecondCheck = findView(R.id.activity_setting_ck_show_secondhand);
        labelEdit = findView(R.id.activity_setting_edt_label);
        showDigitalClockCheck = findView(R.id.activity_setting_ck_show_digitalclock);
        showDateCheck = findView(R.id.activity_setting_ck_show_date);
        fontRadioGroup = findView(R.id.activity_setting_rbg_font);


        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves progress plus 50, so a progress of 0 is stored as 50 and a progress of 50
                // as 100; loadPreferences subtracts the same 50 when it reads the value back.
                PreferenceStore.getInstance().put(getString(R.string.prefKeyClockSize),progress+50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The cards pass this activity as their click listener, so every card click goes through
        // the single onClick method below.
        backgroundCard.setOnClickListener(this);
        primaryDialCard.setOnClickListener(this);
        secondaryDialCard.setOnClickListener(this);
        numberCard.setOnClickListener(this);
        secondCard.setOnClickListener(this);
        minuteHourCard.setOnClickListener(this);
        labelCard.setOnClickListener(this);
        digitalClockCard.setOnClickListener(this);
        dateCard.setOnClickListener(this);
        resetCard.setOnClickListener(this);
        speakTimeCheck.setOnCheckedChangeListener(this);
        twelveHourCheck.setOnCheckedChangeListener(this);
        twentyFourHourCheck.setOnCheckedChangeListener(this);
        showSecondCheck.setOnCheckedChangeListener(this);
        showDigitalClockCheck.setOnCheckedChangeListener(this);
        showDateCheck.setOnCheckedChangeListener(this);
        fontRadioGroup.setOnCheckedChangeListener(this);
        labelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each character change, including the setText in loadPreferences, so the
                // stored label is always the trimmed current text, and an empty field stores an
                // empty string.
                PreferenceStore.getInstance().put(
                        getString(R.string.prefKeyLabel), s.toString().trim());
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        nativeAdCard1 = findView(R.id.card_nativead1);
        nativeAdCard2 = findView(R.id.card_nativead2);
        nativeAdCard3 = findView(R.id.card_nativead3);
        // Ads load only when the purchase flag is unset or false and the network check passes;
        // otherwise the three cards keep their layout visibility.
        if(!PreferenceStore.getInstance().get(getString(R.string.prefKeyPurchase),false)){
            if (NetworkUtils.checkInternet(SettingActivity.this,false,false,false)) {
                loadNativeAd(nativeAdCard1);
                loadNativeAd(nativeAdCard2);
                loadNativeAd(nativeAdCard3);
            }
        }

        // These three interval checkboxes are looked up after the ad setup, and each one saves its
        // own key with no link to the other two.
        interval15Check = findView(R.id.activity_setting_ck_interval_15minute);
        interval30Check = findView(R.id.activity_setting_ck_interval_30minute);
        interval1HourCheck = findView(R.id.activity_setting_ck_interval_1hour);
        interval15Check.setOnCheckedChangeListener(this);
        interval30Check.setOnCheckedChangeListener(this);
        interval1HourCheck.setOnCheckedChangeListener(this);
        loadPreferences();
    }

    /**
     * Applies typefaces 0 to 5 to the first six radio children in order and then checks the child
     * at the stored font index. This assumes the group has at least six RadioButton children, and
     * that the stored index is one of those positions.
     */
    private void loadPreferences(){
        ((RadioButton) fontRadioGroup.getChildAt(0)).setTypeface(AppMinimalClocks.getInstance().getTypeface(0));
        ((RadioButton) fontRadioGroup.getChildAt(1)).setTypeface(AppMinimalClocks.getInstance().getTypeface(1));
        ((RadioButton) fontRadioGroup.getChildAt(2)).setTypeface(AppMinimalClocks.getInstance().getTypeface(2));
        ((RadioButton) fontRadioGroup.getChildAt(3)).setTypeface(AppMinimalClocks.getInstance().getTypeface(3));
        ((RadioButton) fontRadioGroup.getChildAt(4)).setTypeface(AppMinimalClocks.getInstance().getTypeface(4));
        ((RadioButton) fontRadioGroup.getChildAt(5)).setTypeface(AppMinimalClocks.getInstance().getTypeface(5));

        ((RadioButton) fontRadioGroup.getChildAt(PreferenceStore.getInstance().get(getString(R.string.prefKeyFontStyle),0))).setChecked(true);

        // Reverses the offset used when saving: the default of 100 gives progress 50, and a stored
        // 75 gives progress 25.
        sizeSeekBar.setProgress(PreferenceStore.getInstance().get(getString(R.string.prefKeyClockSize),100) - 50);

        // Each swatch falls back to a colour resource when its key has never been saved, which is
        // also the case right after a reset.
        backgroundView.setSolidColor(PreferenceStore.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(this, R.color.colorWhite)));
        primaryDialView.setSolidColor(PreferenceStore.getInstance().get(getString(R.string.prefKeyPrimaryDialColor), ContextCompat.getColor(this, R.color.colorPrimaryDial)));
        secondaryDialView.setSolidColor(PreferenceStore.getInstance().get(getString(R.string.prefKeySecondaryDialColor), ContextCompat.getColor(this, R.color.colorSecondaryDial)));
        numberView.setSolidColor(PreferenceStore.getInstance().get(getString(R.string.prefKeyNumberColor), ContextCompat.getColor(this, R.color.colorPrimary)));
        secondView.setSolidColor(PreferenceStore.getInstance().get(getString(R.string.prefKeySecondColor), ContextCompat.getColor(this, R.color.colorSecond)));
        minuteHourView.setSolidColor(PreferenceStore.getInstance().get(getString(R.string.prefKeyMinuteHoursColor), ContextCompat.getColor(this, R.color.colorPrimary)));
        digitalClockView.setSolidColor(PreferenceStore.getInstance().get(getString(R.string.prefKeyDigitalClockColor),ContextCompat.getColor(this,R.color.colorPrimary)));
        dateView.setSolidColor(PreferenceStore.getInstance().get(getString(R.string.prefKeyDateColor), ContextCompat.getColor(this, R.color.colorPrimary)));
        labelView.setSolidColor(PreferenceStore.getInstance().get(getString(R.string.prefKeyLabelColor), ContextCompat.getColor(this, R.color.colorPrimary)));

        // The checkbox defaults differ: the second hand, speak-time, 12-hour, digital clock and
        // date options default to checked, while the 15- and 30-minute intervals default to
        // unchecked and the hourly interval defaults to checked.
        showSecondCheck.setChecked(PreferenceStore.getInstance().get(getString(R.string.prefKeyShowSecond),true));
        speakTimeCheck.setChecked(PreferenceStore.getInstance().get(getString(R.string.prefKeyisSpeak),true));
        twelveHourCheck.setChecked(PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr),true));
        // 24-hour mode has no key of its own; its box is always the inverse of the 12-hour flag.
        twentyFourHourCheck.setChecked(!twelveHourCheck.isChecked());

        // Falls back to the prilavex string resource when no label has been saved.
        labelEdit.setText(PreferenceStore.getInstance().get(getString(R.string.prefKeyLabel),getString(R.string.prilavex)));
        // Moves the cursor to the end of the loaded text so that typing appends to it, and skips
        // this step when the text is blank.
        if (labelEdit.getText().toString().trim().length() > 0)
            labelEdit.setSelection(labelEdit.getText().toString().trim().length());

        showDigitalClockCheck.setChecked(PreferenceStore.getInstance().get(getString(R.string.prefKeyShowDigitalClock),true));
        showDateCheck.setChecked(PreferenceStore.getInstance().get(getString(R.string.prefKeyShowDate),true));
        interval15Check.setChecked(PreferenceStore.getInstance().get(getString(R.string.prefKeyInterval15minute),false));
        interval30Check.setChecked(PreferenceStore.getInstance().get(getString(R.string.prefKeyInterval30minute),false));
        interval1HourCheck.setChecked(PreferenceStore.getInstance().get(getString(R.string.prefKeyInterval1hour),true));
    }

    /**
     * Maps each checkbox id to a boolean key. Ids with no matching case are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        final PreferenceStore pref = PreferenceStore.getInstance();
        switch (compoundButton.getId()) {
            case R.id.activity_setting_ck_speaktime:
                pref.put(getString(R.string.prefKeyisSpeak), isChecked);
                break;
            // Sets the 24-hour box to the opposite value. That box's own callback then calls
            // setChecked on this box with the value it already has, which fires no further change,
            // so the chain stops after one hop. For example, checking 12-hour unchecks 24-hour,
            // and both branches store is12Hr = true.
            case R.id.activity_setting_ck_12hr:
                twentyFourHourCheck.setChecked(!isChecked);
                pref.put(getString(R.string.prefKeyis12Hr), isChecked);
                break;
            // Stores the inverse, so the key always records 12-hour mode no matter which of the
            // two boxes the user touched.
            case R.id.activity_setting_ck_24hr:
                twelveHourCheck.setChecked(!isChecked);
                pref.put(getString(R.string.prefKeyis12Hr), !isChecked);
                break;
            case R.id.activity_setting_ck_interval_15minute:
                pref.put(getString(R.string.prefKeyInterval15minute), isChecked);
                break;
            case R.id.activity_setting_ck_interval_30minute:
                pref.put(getString(R.string.prefKeyInterval30minute), isChecked);
                break;
            case R.id.activity_setting_ck_interval_1hour:
                pref.put(getString(R.string.prefKeyInterval1hour), isChecked);
                break;
            case R.id.activity_setting_ck_show_secondhand:
                pref.put(getString(R.string.prefKeyShowSecond), isChecked);
                break;
            case R.id.activity_setting_ck_show_date:
                pref.put(getString(R.string.prefKeyShowDate), isChecked);
                break;
            case R.id.activity_setting_ck_show_digitalclock:
                pref.put(getString(R.string.prefKeyShowDigitalClock), isChecked);
                break;
        }
    }

    /**
     * Finds the checked button by scanning the group's children by position rather than by the
     * passed id. The saved font index is therefore the child's position, which matches how
     * loadPreferences restores it.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedRadioButtonId) {
        int fontStyle = 0;
        if (((RadioButton) fontRadioGroup.getChildAt(0)).isChecked()) {
            fontStyle = 0;
        } else if (((RadioButton) fontRadioGroup.getChildAt(1)).isChecked()) {
            fontStyle = 1;
        } else if (((RadioButton) fontRadioGroup.getChildAt(2)).isChecked()) {
            fontStyle = 2;
        } else if (((RadioButton) fontRadioGroup.getChildAt(3)).isChecked()) {
            fontStyle = 3;
        } else if (((RadioButton) fontRadioGroup.getChildAt(4)).isChecked()) {
            fontStyle = 4;
        } else if (((RadioButton) fontRadioGroup.getChildAt(5)).isChecked()) {
            fontStyle = 5;
        } else {
            // When no button is checked, for example after the group's check is cleared, nothing
            // is saved and the old font index is kept.
            return;
        }
        PreferenceStore.getInstance().put(getString(R.string.prefKeyFontStyle), fontStyle);
    }

    @Override
    public void onClick(View view) {
        // The color is held as an Object and cast to int when the picker opens. colorType runs
        // from 1 to 9, and each number must match the case in showColorPicker that saves the same
        // preference key.
        Object color;
        final int colorType;
        // The reset card reuses this same click handler, but it opens the confirmation dialog
        // instead of the picker.
        if (view == backgroundCard) {
            colorType = 1;
            color = PreferenceStore.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(this, R.color.colorWhite));
        } else if (view == primaryDialCard) {
            colorType = 2;
            color = PreferenceStore.getInstance().get(getString(R.string.prefKeyPrimaryDialColor), ContextCompat.getColor(this, R.color.colorPrimaryDial));
        } else if (view == secondaryDialCard) {
            colorType = 3;
            color = PreferenceStore.getInstance().get(getString(R.string.prefKeySecondaryDialColor), ContextCompat.getColor(this, R.color.colorSecondaryDial));
        } else if (view == numberCard) {
            colorType = 4;
            color = PreferenceStore.getInstance().get(getString(R.string.prefKeyNumberColor), ContextCompat.getColor(this, R.color.colorPrimary));
        } else if (view == secondCard) {
            colorType = 5;
            color = PreferenceStore.getInstance().get(getString(R.string.prefKeySecondColor), ContextCompat.getColor(this, R.color.colorSecond));
        } else if (view == minuteHourCard) {
            colorType = 6;
            color = PreferenceStore.getInstance().get(getString(R.string.prefKeyMinuteHoursColor), ContextCompat.getColor(this, R.color.colorPrimary));
        } else if (view == labelCard) {
            colorType = 7;
            color = PreferenceStore.getInstance().get(getString(R.string.prefKeyLabelColor), ContextCompat.getColor(this, R.color.colorPrimary));
        } else if (view == digitalClockCard) {
            colorType = 8;
            color = PreferenceStore.getInstance().get(getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(this, R.color.colorPrimary));
        } else if (view == dateCard) {
            colorType = 9;
            color = PreferenceStore.getInstance().get(getString(R.string.prefKeyDateColor), ContextCompat.getColor(this, R.color.colorPrimary));
        } else if (view == resetCard) {
            showResetConfirmDialog();
            return;
        } else {
            return;
        }
        // The unboxing cast assumes that PreferenceStore returns an Integer for these keys when
        // given an int default.
        showColorPicker(colorType,(int)color);
    }


    /**
     * Builds a circular colour wheel that starts at the current colour. Only the positive button
     * saves anything; moving through colours and pressing cancel change neither the store nor the
     * swatch.
     */
    private void showColorPicker(final int colorType,int defaultColor) {
        ColorPickerDialogBuilder.with(this)
                .setTitle(getString(R.string.cheese_color4))
                .initialColor(defaultColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(getString(R.string.alert_ok), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Each case writes one colour key and repaints the matching swatch, so the
                        // numbers here must stay in step with those assigned in onClick. A
                        // colourType with no matching case does nothing.
                        switch (colorType) {
                            case 1:
                                PreferenceStore.getInstance().put(getString(R.string.prefKeyBackGroundColor), selectedColor);
                                backgroundView.setSolidColor(selectedColor);
                                break;
                            case 2:
                                PreferenceStore.getInstance().put(getString(R.string.prefKeyPrimaryDialColor), selectedColor);
                                primaryDialView.setSolidColor(selectedColor);
                                break;
                            case 3:
                                PreferenceStore.getInstance().put(getString(R.string.prefKeySecondaryDialColor), selectedColor);
                                secondaryDialView.setSolidColor(selectedColor);
                                break;
                            case 4:
                                PreferenceStore.getInstance().put(getString(R.string.prefKeyNumberColor), selectedColor);
                                numberView.setSolidColor(selectedColor);
                                break;
                            case 5:
                                PreferenceStore.getInstance().put(getString(R.string.prefKeySecondColor), selectedColor);
                                secondView.setSolidColor(selectedColor);
                                break;
                            case 6:
                                PreferenceStore.getInstance().put(getString(R.string.prefKeyMinuteHoursColor), selectedColor);
                                minuteHourView.setSolidColor(selectedColor);
                                break;
                            case 7:
                                PreferenceStore.getInstance().put(getString(R.string.prefKeyLabelColor), selectedColor);
                                labelView.setSolidColor(selectedColor);
                                break;
                            case 8:
                                PreferenceStore.getInstance().put(getString(R.string.prefKeyDigitalClockColor), selectedColor);
                                digitalClockView.setSolidColor(selectedColor);
                                break;
                            case 9:
                                PreferenceStore.getInstance().put(getString(R.string.prefKeyDateColor), selectedColor);
                                dateView.setSolidColor(selectedColor);
                                break;
                        }

                    }
                })
                .setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                    // Cancel only lets the dialog close and leaves the stored colours as they
                    // were.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
               .build().show();
    }

    /**
     * Shows a custom yes/no dialog inflated from dialog_are_you_sure. Only the Yes button changes
     * any stored data.
     */
    public void showResetConfirmDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SettingActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_are_you_sure, null);
        alertBuilder.setView(dialogView);

        final AlertDialog dialog = alertBuilder.create();
        // Drops the default title bar so that only the inflated layout is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Copies the window's current attributes and then overrides only the size, making the
        // dialog as wide as the screen and as tall as its content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes(layoutParams);
        }
        // A transparent window background lets the inflated layout's own background define the
        // dialog's visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancel disabled, back presses and touches outside the dialog do not close it; only
        // Yes or No dismisses it.
        dialog.setCancelable(false);

        CustomTextview txtMessage = dialogView.findViewById(R.id.dialog_warning_tvMessage);
        txtMessage.setText(getString(R.string.msw_reset));

        final CustomTextview txtYes = dialogView.findViewById(R.id.dialog_warning_tvYes);
        final CustomTextview txtNo = dialogView.findViewById(R.id.dialog_warning_tvNo);
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reads both values before clearAll so that they can be written back once the
                // store has been wiped.
                final boolean purchase = PreferenceStore.getInstance().get(getString(R.string.prefKeyPurchase),false);
                // The language value is read through AppMinimalClocks.getSettings(), not
                // PreferenceStore.getInstance(), but it is written back through PreferenceStore
                // below.
                final int appLanguageKey = AppMinimalClocks.getSettings().get(getString(R.string.prefKeyAppLanguage),0);

                PreferenceStore.getInstance().clearAll();

                // Refills every control from defaults, since the store is now empty. The listeners
                // fired by this refill write those defaults back into the store.
                loadPreferences();

                // Purchase state and app language survive the reset
                PreferenceStore.getInstance().put(getString(R.string.prefKeyPurchase),purchase);
                PreferenceStore.getInstance().put(getString(R.string.prefKeyAppLanguage),appLanguageKey);
            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // show() only displays the dialog; the store changes later, inside the Yes handler.
        dialog.show();
    }

    /**
     * Closes the screen directly; the toolbar's up arrow does the same through its own finish
     * call.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    // Native ad
    private void bindNativeAd(NativeAd nativeAd, NativeAdView nativeAdViewLayout) {
        // Registers the headline, media, body and call-to-action views before setNativeAd. The
        // headline, body and call-to-action views are cast to TextView when filled, so the
        // ad_content layout must use text views for those ids.
        nativeAdViewLayout.setHeadlineView(nativeAdViewLayout.findViewById(R.id.contentad_headline));
        nativeAdViewLayout.setMediaView((MediaView) nativeAdViewLayout.findViewById(R.id.contentad_imagevideo));
        nativeAdViewLayout.setBodyView(nativeAdViewLayout.findViewById(R.id.contentad_body));
        nativeAdViewLayout.setCallToActionView(nativeAdViewLayout.findViewById(R.id.contentad_call_to_action));
        ((TextView) nativeAdViewLayout.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) nativeAdViewLayout.getBodyView()).setText(nativeAd.getBody());
        ((TextView) nativeAdViewLayout.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Passes the ad to the view last, after all its asset views are registered and filled.
        nativeAdViewLayout.setNativeAd(nativeAd);
    }

    /**
     * Requests one native ad into the given card. Each call inflates a fresh NativeAdView, so the
     * three cards never share a view.
     */
    void loadNativeAd(final CardView cardView) {
        // Checks the network again, so the method can also be called safely from outside the
        // guarded block in initViews.
        if (NetworkUtils.checkInternet(SettingActivity.this,false,false,false)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates with a null parent because the view is attached to the card only after an
            // ad loads.
            final NativeAdView nativeAdViewLayout = (NativeAdView)inflater.inflate(R.layout.ad_content, null);
            // The ad unit id comes from the nativeadvanceid string resource.
            AdLoader.Builder builder = new AdLoader.Builder(SettingActivity.this, getResources().getString(R.string.nativeadvanceid));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
               @Override
               public void onNativeAdLoaded(NativeAd nativeAd) {
                   bindNativeAd(nativeAd, nativeAdViewLayout);
                   // Clears the card before adding the view, so the card holds exactly one ad view
                   // even if it had children from the layout.
                   cardView.removeAllViews();
                   cardView.addView(nativeAdViewLayout);
                   cardView.setVisibility(View.VISIBLE);
               }
           }).withAdListener(new AdListener() {
               @Override
               public void onAdFailedToLoad(LoadAdError loadAdError) {
                   // A failed load hides the card entirely, so an empty placeholder never stays on
                   // screen.
                   cardView.setVisibility(View.GONE);
               }
           }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
        }
    }

}
