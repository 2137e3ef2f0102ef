package org.nortavo.livewallpaperbamboofree;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the device's GL thread: Robolectric has no EGL, so a GLSurfaceView's own GL thread
 * dies as soon as it gets a surface. Here the surface never reaches that thread; the caller (Start,
 * a test) plays the GL thread, so queued GL work runs on the caller's thread, and a redraw request
 * is finished at once.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLThread extends ShadowGLSurfaceView {

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        finishDrawing.run();
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        r.run();
    }
}
