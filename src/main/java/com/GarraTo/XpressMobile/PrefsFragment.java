/*
 * Fills the settings screen from the preferences XML resource; the rootKey argument is not used.
 */
package com.GarraTo.XpressMobile;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class PrefsFragment extends PreferenceFragmentCompat
{
    @Override
    public void onCreatePreferences (Bundle savedInstanceState, String rootKey)
    {
        addPreferencesFromResource(R.xml.preferences);
    }
}
