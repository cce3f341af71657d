/*
 * Goes through the Settings menu item. enterPassword types into the alert dialog's view, presses
 * OK and returns the activity started, or null for a wrong password. The first test edits the
 * preference fragment and backs out to get the SettingsChanged result. It then hands that result
 * to MainActivity with receiveResult, after which branches reload for the new user and 2468
 * replaces 1111. The second test stores Master_Password before start to show the saved value is
 * read at startup.
 */
package com.GarraTo.XpressMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Job 5: Settings open behind the master password, and a change reloads password and branches. */
public class SettingsTest extends WebServicesTestBase {

    @Test
    public void settingsOpenBehindThePasswordAndChangesReload() throws Exception {
        MainActivity main = startMain();

        enterPassword(main, "9999");
        // A wrong password starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent settings = enterPassword(main, "1111");
        assertEquals(SetPreferenceActivity.class.getName(), settings.getComponent().getClassName());

        ActivityController<SetPreferenceActivity> controller = Robolectric.buildActivity(SetPreferenceActivity.class, settings).setup();
        // The preference screen is the activity's first fragment.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager().getFragments().get(0);
        ((EditTextPreference) fragment.findPreference("User_ID")).setText("host");
        ((EditTextPreference) fragment.findPreference("User_PA")).setText("Host#2026");
        ((EditTextPreference) fragment.findPreference("Master_Password")).setText("2468");
        // Leaving by Back must set RESULT_OK with SettingsChanged true once anything was changed.
        controller.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertEquals(true, result.getBooleanExtra("SettingsChanged", false));

        // receiveResult delivers the result as if MainActivity had started Settings for it; the
        // reload then runs in the background.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, result);
        finishBackgroundWork();
        // The host user's outlets differ from the manager's, which shows the reload used the new
        // credentials.
        assertEquals(List.of("All Outlets", "Marina"), StartTest.branches(main));
        // The old password now fails, and only 2468 opens Settings.
        assertNull(enterPassword(main, "1111"));
        assertEquals(SetPreferenceActivity.class.getName(), enterPassword(main, "2468").getComponent().getClassName());
    }

    @Test
    public void masterPasswordSetEarlierHoldsAfterARestart() throws Exception {
        // Written before startMain so the activity finds it when created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Master_Password", "2468").commit();
        MainActivity main = startMain();

        assertNull(enterPassword(main, "1111"));
        assertEquals(SetPreferenceActivity.class.getName(), enterPassword(main, "2468").getComponent().getClassName());
    }

    /** Chooses Settings in the menu, types the password, presses OK and returns what was started. */
    static Intent enterPassword(MainActivity main, String password) {
        shadowOf(main).clickMenuItem(R.id.action_Settings);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        // Clicking the positive button runs its listener, and idle then handles what it posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }
}
