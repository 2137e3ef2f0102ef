package org.nortavo.livewallpaperbamboofree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.GLWallpaperService;
import org.nortavo.livewallpapertulips.common.SettingsOverlay;

/**
 * The bamboo forest live wallpaper.
 */
public class BambooWallpaperService extends GLWallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new BambooEngine();
    }

    class BambooEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private BambooRendererFree bambooRenderer;
        private SharedPreferences preferences;
        private float lastXOffset;
        private int width;
        private int height;

        @Override
        protected BaseRenderer createRenderer() {
            bambooRenderer = new BambooRendererFree(getContext(), this);
            return bambooRenderer;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            // The settings are in force before the first surface loads the textures.
            PreferenceManager.setDefaultValues(getContext(), R.xml.settings, false);
            preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            super.onCreate(surfaceHolder);
            Prefs.apply(preferences, bambooRenderer);
            preferences.registerOnSharedPreferenceChangeListener(this);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Prefs.apply(sharedPreferences, bambooRenderer);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.width = width;
            this.height = height;
            super.onSurfaceChanged(holder, format, width, height);
        }

        /**
         * Scrolling the home screen moves the camera the way of the scroll.
         */
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                     float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            bambooRenderer.setXOffset(xOffset);
            bambooRenderer.setYOffset(yOffset);
            if (xOffset != lastXOffset) {
                bambooRenderer.changeSpeed(xOffset - lastXOffset);
                lastXOffset = xOffset;
            }
        }

        /**
         * In the preview, a tap on the settings icon opens the settings. The icon is a square of
         * half-size SettingsOverlay.SIZE (in units of half the screen height), centred a quarter
         * of the way down the screen.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP || !isPreview()) {
                return;
            }
            // Twice the drawn size, so that a finger finds it.
            float reach = 2 * SettingsOverlay.SIZE * height / 2f;
            if (Math.abs(event.getX() - width / 2f) <= reach
                    && Math.abs(event.getY() - height / 4f) <= reach) {
                startActivity(new Intent(getContext(), BambooSettings.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
