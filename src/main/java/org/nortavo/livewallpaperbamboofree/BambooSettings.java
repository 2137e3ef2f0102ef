/*
 * A preference screen that the wallpaper engine opens from the preview's settings icon.
 */
package org.nortavo.livewallpaperbamboofree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen.
 */
public class BambooSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same XML whose defaults the engine writes before reading any setting.
        addPreferencesFromResource(R.xml.settings);
    }
}
