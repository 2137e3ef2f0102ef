package org.nortavo.livewallpaperbamboofree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.GLWallpaperService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts the program on Robolectric, which stands in for the Android device: it plays the
 * system's part (the launcher tap, attaching the wallpaper engine as a preview, its surface, the
 * GL thread's renderer callbacks, a tap and a setting change) and prints what the wallpaper does.
 * Usage: Start [frames]
 */
public class Start {

    public static void main(String[] args) {
        // Run is loaded again inside Robolectric's sandbox, so the count goes by system property.
        System.setProperty("start.frames", args.length > 0 ? args[0] : "10");
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Where the camera stands: the eye of a view matrix.
     */
    static float[] eye(float[] view) {
        float[] inverse = new float[16];
        Matrix.invertM(inverse, 0, view, 0);
        return new float[]{inverse[12], inverse[13], inverse[14]};
    }

    /**
     * Starts the wallpaper engine the way the system does, as a preview or not.
     */
    static GLWallpaperService.GLEngine startEngine(boolean preview, int width, int height) {
        BambooWallpaperService service = Robolectric.setupService(BambooWallpaperService.class);
        GLWallpaperService.GLEngine engine = (GLWallpaperService.GLEngine) service.onCreateEngine();
        ((ShadowWallpaperEngine) Shadow.extract(engine)).setPreview(preview);
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /**
     * The GL thread's part: a new surface, its size, then a frame.
     */
    static void startRenderer(BaseRenderer renderer, int width, int height) {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        renderer.onDrawFrame(null);
    }

    /**
     * A finger lifted at (x, y) on the wallpaper.
     */
    static void tap(WallpaperService.Engine engine, float x, float y) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {ShadowWallpaperEngine.class, ShadowGLThread.class})
    public static class Run {

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();

            // The user taps the launcher icon.
            Robolectric.buildActivity(BambooMainActivity.class).setup();
            Intent picker = shadowOf(app).getNextStartedActivity();
            System.out.println("launcher opened: " + picker.getAction() + " on "
                    + picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

            // The system starts the wallpaper in its preview.
            int width = 1080;
            int height = 1920;
            GLWallpaperService.GLEngine engine = startEngine(true, width, height);
            BaseRenderer renderer = engine.getRenderer();
            System.out.println("engine started, preview=" + engine.isPreview() + ", surface "
                    + width + "x" + height);
            startRenderer(renderer, width, height);

            int frames = Integer.getInteger("start.frames", 10);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
            System.out.println("settings: " + new java.util.TreeMap<>(preferences.getAll()));
            for (int i = 1; i <= frames; i++) {
                if (i == frames / 2 + 1) {
                    preferences.edit().putString("camera_mode", "Fixed").commit();
                    System.out.println("setting changed: camera_mode=Fixed");
                }
                if (i == frames / 4 + 1) {
                    engine.onOffsetsChanged(0.25f, 0.5f, 0.25f, 0, -270, 0);
                    System.out.println("home screen scrolled to the right page");
                }
                Thread.sleep(40);
                renderer.onDrawFrame(null);
                float[] eye = eye(renderer.getViewMatrix());
                System.out.printf("frame %d: camera eye (%.1f, %.1f, %.1f)%n", i, eye[0], eye[1], eye[2]);
            }

            // The user taps the settings icon drawn on the preview.
            tap(engine, width / 2f, height / 4f);
            Intent settings = shadowOf(app).getNextStartedActivity();
            System.out.println("settings icon tapped: opened " + settings.getComponent().getClassName());

            engine.onVisibilityChanged(false);
            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
            engine.onDestroy();
            System.out.println("wallpaper stopped");
        }
    }
}
