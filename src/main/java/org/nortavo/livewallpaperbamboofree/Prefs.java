/*
 * Reads the wallpaper's stored settings and pushes each one into the renderer through its setters,
 * falling back to hard-coded defaults for missing keys; the engine calls apply once after creation
 * and again on every preference change.
 */
package org.nortavo.livewallpaperbamboofree;

import android.content.SharedPreferences;

/**
 * The wallpaper's settings, as res/xml/settings.xml defines them.
 */
public class Prefs {

    public enum TimeOfDay {
        Auto
    }

    public enum CameraMode {
        Rotating,
        Fixed
    }

    /**
     * Hands every setting to the renderer.
     */
    public static void apply(SharedPreferences preferences, BambooRendererFree renderer) {
        // valueOf throws IllegalArgumentException when the stored string names no CameraMode
        // constant, for example a lowercase value.
        renderer.setCameraMode(CameraMode.valueOf(preferences.getString("camera_mode", "Rotating")));
        renderer.setAutoRotate(preferences.getBoolean("auto_rotate", true));
        // Speed is stored as a string, so a non-numeric value makes parseFloat throw
        // NumberFormatException.
        renderer.setSpeed(Float.parseFloat(preferences.getString("speed", "1")));
        renderer.setRotationImpulse(preferences.getBoolean("rotation_impulse", true));
        renderer.setLeaves(preferences.getBoolean("leaves", true));
        renderer.setDust(preferences.getBoolean("dust", true));
        renderer.setVegetation(preferences.getBoolean("vegetation", true));
        renderer.setInsects(preferences.getBoolean("insects", true));
        renderer.setRays(preferences.getBoolean("rays", true));
        renderer.setClock(preferences.getBoolean("clock", false));
        renderer.setStemTexture(preferences.getString("stem_texture", "bamboo-stem-green.pkm"));
    }
}
