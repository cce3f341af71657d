/*
 * Hosts the settings fragment and reports back whether any preference changed. The listener sets a
 * flag on each change made while the activity is resumed. Leaving with Back returns RESULT_OK with
 * that flag as the SettingsChanged extra.
 */
package com.GarraTo.XpressMobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

public class SetPreferenceActivity extends FragmentActivity
{
    private SharedPreferences sharedPref;
    private boolean SettingsChanged = false;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
     * created inline could be collected and stop firing.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
        {
            // The flag is never cleared, so a single change during the visit reports true.
            SettingsChanged = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PrefsFragment())
                .commit();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(SetPreferenceActivity.this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        sharedPref.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        sharedPref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        intent.putExtra("SettingsChanged", SettingsChanged);
        setResult(RESULT_OK, intent);
        finish();
    }
}
