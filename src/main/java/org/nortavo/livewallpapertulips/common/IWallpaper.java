package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.service.wallpaper.WallpaperService;

/**
 * What a renderer asks of the wallpaper that hosts it.
 */
public interface IWallpaper {

    Context getContext();

    /**
     * @return the wallpaper engine that draws with the renderer, or null when there is none
     */
    WallpaperService.Engine getEngine();
}
