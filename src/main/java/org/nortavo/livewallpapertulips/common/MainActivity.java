package org.nortavo.livewallpapertulips.common;

import android.app.Activity;
import android.app.UiModeManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opens wallpaper chooser dialog on start
 * <p>
 * Automatically redirects to settings activity
 * if device has UI_MODE_TYPE_TELEVISION ui mode.
 * The settings activity is specified by overriding
 * protected Class<?> getTvPreferencesClass() method
 * </p>
 */
public abstract class MainActivity extends Activity {

    /**
     * @return wallpaper service class, to open wallpaper chooser for, if device doesn't have
     * UI_MODE_TYPE_TELEVISION ui mode
     */
    protected abstract Class<?> getWallpaperClass();

    /**
     * @return settings activity class, to open, if device has UI_MODE_TYPE_TELEVISION ui mode
     */
    protected Class<?> getTvPreferencesClass() {
        // Without settings for TV, onCreate opens the wallpaper picker on a TV device too.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiModeManager mUI_Manager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // TV devices get the settings screen instead of the live wallpaper picker; the return
        // keeps the picker intent below from being started.
        if (mUI_Manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                && getTvPreferencesClass() != null) {
            //open alternative settings for TV and finish this activity
            startActivity(new Intent(this, getTvPreferencesClass()));
            finish();
            return;
        }

        Intent intent = new Intent();

        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        String ourPackage = getPackageName();
        String ourClass = getWallpaperClass().getCanonicalName();
        // The component extra names this app's wallpaper service so the system preview opens on it
        // directly.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(ourPackage, ourClass));
        try {
            startActivity(intent);
            // Finishing means leaving the picker does not return to this activity, which has no
            // layout.
            finish();
        } catch (ActivityNotFoundException e) {
            Resources res = getResources();
            // The fallback chooser only lists wallpapers, so the toast names the entry to pick;
            // select_wallpaper takes the app name as its format argument.
            Toast.makeText(this, String.format(res.getString(R.string.select_wallpaper),
                    res.getString(R.string.app_name)), Toast.LENGTH_LONG).show();

            //retry with chooser
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            try {
                startActivity(intent);
                // If neither action has a handler, the activity stays open with only the toast
                // shown.
                finish();
            } catch (ActivityNotFoundException e2) {
                //ignore
            }
        }

    }

}
