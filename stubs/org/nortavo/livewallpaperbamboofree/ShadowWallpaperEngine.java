package org.nortavo.livewallpaperbamboofree;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the system's side of a wallpaper engine: Robolectric does not attach engines to
 * the wallpaper manager, so an engine's isPreview() would throw. This shadow holds the preview
 * flag that the system would set.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

    private boolean preview;

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    @Implementation
    protected boolean isPreview() {
        return preview;
    }
}
