package org.nortavo.livewallpaperbamboofree;

import org.nortavo.livewallpapertulips.common.MainActivity;

/**
 * The launcher activity: opens the live wallpaper preview on this wallpaper.
 */
public class BambooMainActivity extends MainActivity {

    @Override
    protected Class<?> getWallpaperClass() {
        return BambooWallpaperService.class;
    }

    @Override
    protected Class<?> getTvPreferencesClass() {
        return BambooSettings.class;
    }
}
