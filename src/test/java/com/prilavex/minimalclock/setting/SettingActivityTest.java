/*
 * Checks the settings screen end to end against the PreferenceStore singleton. Each control must
 * write its key as soon as it is used, and a fresh SettingActivity must show what was stored. The
 * reset card must ask first and, on Yes, restore defaults while keeping the purchase flag and app
 * language. Controls are found by id and driven with performClick, setProgress or setText, and
 * colour cards open a picker dialog fetched through ShadowDialog. Expected defaults come from the
 * app's own colour and string resources, so the tests follow those resources.
 */
package com.prilavex.minimalclock.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.prilavex.minimalclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore store = PreferenceStore.getInstance();

    /**
     * Preference keys are string resources, so the tests resolve them the same way the app does.
     */
    private String key(int id) {
        return app.getString(id);
    }

    private SettingActivity open() {
        // setup() takes the activity through create, start and resume, so its listeners are
        // attached and stored values loaded before a test touches it.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static boolean checked(SettingActivity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    @Test
    public void everyControlStoresAtOnceAndIsReloaded() {
        SettingActivity screen = open();
        ((SeekBar) screen.findViewById(R.id.activity_setting_seekbar_size)).setProgress(20);
        // Moving the bar to 20 must store 70 at once; the reopened screen below must show 20
        // again, so stored value and bar position have to map back and forth.
        assertEquals(70, store.get(key(R.string.prefKeyClockSize), 0));

        // card, its key, its default: OK in the picker stores the colour it opened with.
        int[][] colours = {
                {R.id.activity_setting_card_bgcolor, R.string.prefKeyBackGroundColor, R.color.colorWhite},
                {R.id.activity_setting_card_PrimaryDial_color, R.string.prefKeyPrimaryDialColor, R.color.colorPrimaryDial},
                {R.id.activity_setting_card_SecondaryDial_color, R.string.prefKeySecondaryDialColor, R.color.colorSecondaryDial},
                {R.id.activity_setting_card_number_color, R.string.prefKeyNumberColor, R.color.colorPrimary},
                {R.id.activity_setting_card_secondcolor, R.string.prefKeySecondColor, R.color.colorSecond},
                {R.id.activity_setting_card_minutehourscolor, R.string.prefKeyMinuteHoursColor, R.color.colorPrimary},
                {R.id.activity_setting_card_labelcolor, R.string.prefKeyLabelColor, R.color.colorPrimary},
                {R.id.activity_setting_card_digitalclockcolor, R.string.prefKeyDigitalClockColor, R.color.colorPrimary},
                {R.id.activity_setting_card_datecolor, R.string.prefKeyDateColor, R.color.colorPrimary}};
        // Each row opens its card's picker and presses OK without touching the wheel; nothing was
        // stored under the key before, so the colour kept must be that key's default.
        for (int[] colour : colours) {
            screen.findViewById(colour[0]).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs whatever the click posted to the main looper before the store is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ContextCompat.getColor(app, colour[2]), store.get(key(colour[1]), 0));
        }

        ((EditText) screen.findViewById(R.id.activity_setting_edt_label)).setText("  Home  ");
        // The label was entered with spaces around it; the stored value must be trimmed, "  Home
        // " becoming "Home".
        assertEquals("Home", store.get(key(R.string.prefKeyLabel), ""));
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.activity_setting_rbg_font)).getChildAt(3)).performClick();
        // The fourth radio button, child index 3, stores its index as the font style.
        assertEquals(3, store.get(key(R.string.prefKeyFontStyle), 0));

        // The 12-hour and 24-hour boxes exclude each other: checking 24-hour stores is12Hr false
        // and clears the 12-hour box.
        screen.findViewById(R.id.activity_setting_ck_24hr).performClick();
        assertFalse(store.get(key(R.string.prefKeyis12Hr), true));
        assertFalse(checked(screen, R.id.activity_setting_ck_12hr));

        int[][] checks = {
                {R.id.activity_setting_ck_show_secondhand, R.string.prefKeyShowSecond},
                {R.id.activity_setting_ck_show_digitalclock, R.string.prefKeyShowDigitalClock},
                {R.id.activity_setting_ck_show_date, R.string.prefKeyShowDate},
                {R.id.activity_setting_ck_speaktime, R.string.prefKeyisSpeak},
                {R.id.activity_setting_ck_interval_15minute, R.string.prefKeyInterval15minute},
                {R.id.activity_setting_ck_interval_30minute, R.string.prefKeyInterval30minute},
                {R.id.activity_setting_ck_interval_1hour, R.string.prefKeyInterval1hour}};
        for (int[] check : checks) {
            boolean before = checked(screen, check[0]);
            screen.findViewById(check[0]).performClick();
            // The default passed to get is the old state, so a click that writes nothing still
            // fails: the key must hold the flipped value.
            assertEquals(!before, store.get(key(check[1]), before));
        }

        // A new activity on the same store must show every value set above, including each toggled
        // box.
        SettingActivity reopened = open();
        assertEquals(20, ((SeekBar) reopened.findViewById(R.id.activity_setting_seekbar_size)).getProgress());
        assertEquals("Home", ((EditText) reopened.findViewById(R.id.activity_setting_edt_label)).getText().toString());
        assertTrue(((RadioButton) ((RadioGroup) reopened.findViewById(R.id.activity_setting_rbg_font)).getChildAt(3)).isChecked());
        assertTrue(checked(reopened, R.id.activity_setting_ck_24hr) && !checked(reopened, R.id.activity_setting_ck_12hr));
        for (int[] check : checks)
            assertEquals(checked(screen, check[0]), checked(reopened, check[0]));
    }

    @Test
    public void resetAfterYesRestoresDefaultsButKeepsPurchaseAndLanguage() {
        // Non-default values, plus the purchase flag and language that reset must leave alone.
        store.put(key(R.string.prefKeyPurchase), true);
        store.put(key(R.string.prefKeyAppLanguage), 2);
        store.put(key(R.string.prefKeyClockSize), 70);
        store.put(key(R.string.prefKeyLabel), "Home");
        store.put(key(R.string.prefKeyNumberColor), 0xFF00FF00);
        store.put(key(R.string.prefKeyis12Hr), false);
        SettingActivity screen = open();

        screen.findViewById(R.id.activity_setting_card_reset).performClick();
        // No must close the warning and leave the stored values as they were.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warning_tvNo).performClick();
        assertEquals(70, store.get(key(R.string.prefKeyClockSize), 0));
        assertEquals("Home", store.get(key(R.string.prefKeyLabel), ""));

        screen.findViewById(R.id.activity_setting_card_reset).performClick();
        // Yes must write the defaults: size 100, the label from R.string.prilavex, the primary
        // colour for numbers, and 12-hour time.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warning_tvYes).performClick();
        assertEquals(100, store.get(key(R.string.prefKeyClockSize), 0));
        assertEquals(app.getString(R.string.prilavex), store.get(key(R.string.prefKeyLabel), ""));
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary),
                store.get(key(R.string.prefKeyNumberColor), ContextCompat.getColor(app, R.color.colorPrimary)));
        assertTrue(store.get(key(R.string.prefKeyis12Hr), false));
        // The open screen must refresh as well, not only the store.
        assertTrue(checked(screen, R.id.activity_setting_ck_12hr));
        assertTrue(store.get(key(R.string.prefKeyPurchase), false));
        assertEquals(2, store.get(key(R.string.prefKeyAppLanguage), 0));
    }
}
