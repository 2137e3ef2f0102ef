/*
 * Robolectric tests drive the free bamboo wallpaper from end to end: the launcher activity, an
 * engine and renderer started through the Start helpers with a shadowed engine and GL thread,
 * preferences, the settings screen, taps on the preview and loss of the surface. Most tests start
 * a 1080 by 1920 engine and then read private renderer state through the reflective field helper.
 * The frame helper draws a frame and returns the camera eye. Because renderer fields are read by
 * name, renaming one in BambooRendererFree breaks these tests at run time, not at compile time.
 */
package org.nortavo.livewallpaperbamboofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.UiModeManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortavo.livewallpapertulips.common.BaseShader;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.GLWallpaperService;
import org.nortavo.livewallpapertulips.common.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wallpaper's jobs, started as Start starts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWallpaperEngine.class, ShadowGLThread.class})
public class WallpaperTest {

    // The same size is passed to both the engine and the renderer, and the tap coordinates below
    // are derived from it.
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;

    private final Application app = RuntimeEnvironment.getApplication();

    // getDeclaredField searches only the object's own class, so a field that BambooRendererFree
    // inherits would throw NoSuchFieldException here.
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // The 30 ms sleep lets wall-clock time pass between draws, so a frame timed from the clock
    // sees elapsed time and the camera has moved.
    private static float[] frame(BambooRendererFree renderer) throws InterruptedException {
        Thread.sleep(30);
        renderer.onDrawFrame(null);
        return Start.eye(renderer.getViewMatrix());
    }

    private static float distance(float[] a, float x, float y, float z) {
        return (float) Math.sqrt((a[0] - x) * (a[0] - x) + (a[1] - y) * (a[1] - y) + (a[2] - z) * (a[2] - z));
    }

    // preview picks the engine variant whose settings icon answers taps, as
    // previewSettingsIconOpensTheSettings checks.
    private GLWallpaperService.GLEngine runningWallpaper(boolean preview) {
        GLWallpaperService.GLEngine engine = Start.startEngine(preview, WIDTH, HEIGHT);
        Start.startRenderer(engine.getRenderer(), WIDTH, HEIGHT);
        return engine;
    }

    @Test
    public void launcherOpensTheLivePreviewOnThisWallpaper() {
        // setup runs the activity through create, start and resume, so any activity it launches is
        // already queued on the shadow application.
        Robolectric.buildActivity(BambooMainActivity.class).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();

        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(app, BambooWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void launcherOnTvOpensTheSettings() {
        // With the UI mode set to television, the same launcher starts BambooSettings instead of
        // the wallpaper picker.
        UiModeManager uiModeManager = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        Robolectric.buildActivity(BambooMainActivity.class).setup();

        assertEquals(BambooSettings.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A launcher that names no settings for TV opens the wallpaper picker there.
        Robolectric.buildActivity(NoTvSettingsMainActivity.class).setup();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    // This overrides nothing but getWallpaperClass, so every other hook stays at MainActivity's
    // default.
    public static class NoTvSettingsMainActivity extends MainActivity {
        @Override
        protected Class<?> getWallpaperClass() {
            return BambooWallpaperService.class;
        }
    }

    @Test
    public void startedWallpaperLoadsItsSceneAndFliesAlongThePath() throws Exception {
        BambooRendererFree renderer = (BambooRendererFree) runningWallpaper(false).getRenderer();

        // Walks every declared renderer field: each shader must exist and each FullModel must hold
        // at least one triangle. A newly added shader or model field is therefore checked without
        // editing the test.
        for (Field field : BambooRendererFree.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (BaseShader.class.isAssignableFrom(field.getType())) {
                assertNotNull(field.getName(), field.get(renderer));
            } else if (field.getType() == FullModel.class) {
                FullModel model = (FullModel) field.get(renderer);
                assertTrue(field.getName(), model.getNumIndeces() > 0);
            }
        }
        // fmGround must also hold a GL texture id; -1 marks a model with no texture, as the
        // lost-surface test shows.
        assertTrue(((FullModel) field(renderer, "fmGround")).getDiffuseID() > 0);

        // The camera starts at the path's first point and moves on between frames.
        float[] first = frame(renderer);
        // The tolerance of 5 units around the path's first point allows for the 30 ms the camera
        // has already moved.
        assertTrue(distance(first, 709.1f, 668.5f, 338.9f) < 5);
        float[] later = frame(renderer);
        assertTrue(distance(first, later[0], later[1], later[2]) > 0.01f);
    }

    @Test
    public void changedPreferenceReachesTheRenderer() throws Exception {
        BambooRendererFree renderer = (BambooRendererFree) runningWallpaper(false).getRenderer();
        // commit writes synchronously, so the change has been delivered by the time frame draws.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("camera_mode", "Fixed").putBoolean("clock", true).commit();

        // The first fixed viewpoint, swayed by at most a few degrees.
        assertTrue(distance(frame(renderer), 144.8f, 1019.0f, 248.8f) < 60);
        assertEquals(Boolean.TRUE, field(renderer, "bClock"));
    }

    @Test
    public void scrollingTheHomeScreenTurnsTheCamera() throws Exception {
        GLWallpaperService.GLEngine engine = runningWallpaper(false);
        BambooRendererFree renderer = (BambooRendererFree) engine.getRenderer();

        // The arguments are xOffset, yOffset, xOffsetStep, yOffsetStep, xPixels and yPixels.
        // Scrolling to 0.5 sets the impulse to -30, and scrolling back to 0.25 sets it to +30.
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -540, 0);
        assertEquals(-30f, (float) field(renderer, "rotationImpulse"), 0);
        engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, -270, 0);
        assertEquals(30f, (float) field(renderer, "rotationImpulse"), 0);

        // With rotation_impulse off, the same scroll to 0.5 leaves the last value, 30, in place
        // instead of setting -30.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("rotation_impulse", false).commit();
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -540, 0);
        assertEquals(30f, (float) field(renderer, "rotationImpulse"), 0);
    }

    // Clicks every row whose preference key matches, then idles the main looper so work posted by
    // the click finishes before the caller asserts.
    private static void clickRow(ListView rows, String key) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((Preference) rows.getItemAtPosition(i)).getKey())) {
                rows.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsScreenChangesTheRunningWallpaper() throws Exception {
        BambooRendererFree renderer = (BambooRendererFree) runningWallpaper(false).getRenderer();
        ListView rows = Robolectric.buildActivity(BambooSettings.class).setup().get().getListView();

        clickRow(rows, "leaves");
        assertEquals(Boolean.FALSE, field(renderer, "bLeaves"));

        // stem_texture opens a list dialog; clicking its second entry (index 1) picks the texture
        // file asserted below.
        clickRow(rows, "stem_texture");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bamboo-stem-yellow.pkm", field(renderer, "stemTexture"));
    }

    // Returns the next started activity, or null when the tap started none.
    private Intent tap(GLWallpaperService.GLEngine engine, float x, float y) {
        Start.tap(engine, x, y);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void previewSettingsIconOpensTheSettings() {
        GLWallpaperService.GLEngine preview = runningWallpaper(true);
        // A tap at the centre starts nothing. A tap 40 px right of centre and 40 px above a
        // quarter of the height, at (580, 440), hits the settings icon.
        assertNull(tap(preview, WIDTH / 2f, HEIGHT / 2f));
        assertEquals(BambooSettings.class.getName(),
                tap(preview, WIDTH / 2f + 40, HEIGHT / 4f - 40).getComponent().getClassName());

        // On a non-preview engine, a tap at the quarter-height row starts nothing.
        assertNull(tap(runningWallpaper(false), WIDTH / 2f, HEIGHT / 4f));
    }

    @Test
    public void lostSurfaceFreesTheGlData() throws Exception {
        GLWallpaperService.GLEngine engine = runningWallpaper(false);
        FullModel ground = (FullModel) field(engine.getRenderer(), "fmGround");
        assertTrue(ground.getDiffuseID() > 0);

        // After the surface is lost, both the vertex buffer id and the texture id read -1, the
        // same value a FullModel holds before any texture is loaded.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertEquals(-1, ground.getBufferCoordsID());
        assertEquals(-1, ground.getDiffuseID());
    }
}
