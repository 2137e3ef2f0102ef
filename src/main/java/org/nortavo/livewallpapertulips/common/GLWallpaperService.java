package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A live wallpaper drawn with OpenGL ES 2: each engine hosts a GLSurfaceView on the wallpaper's
 * surface and hands it the renderer that its subclass creates.
 */
public abstract class GLWallpaperService extends WallpaperService {

    /**
     * How long a redraw request waits for the GL thread to finish drawing.
     */
    private static final long REDRAW_TIMEOUT_MS = 1000;

    public abstract class GLEngine extends Engine implements IWallpaper {

        private final SurfaceRedrawNeededAsyncWorkaround redrawWorkaround =
                new SurfaceRedrawNeededAsyncWorkaround();
        private WallpaperGLSurfaceView glSurfaceView;
        protected BaseRenderer renderer;

        /**
         * Called once in onCreate.
         */
        protected abstract BaseRenderer createRenderer();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            glSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
            glSurfaceView.setEGLContextClientVersion(2);
            renderer = createRenderer();
            glSurfaceView.setRenderer(renderer);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glSurfaceView.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                glSurfaceView.onResume();
            } else {
                glSurfaceView.onPause();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            glSurfaceView.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            glSurfaceView.surfaceChanged(holder, format, width, height);
        }

        /**
         * The GL data goes with the surface; it is built again on the next surface.
         */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            glSurfaceView.queueEvent(renderer::freeGLResources);
            glSurfaceView.surfaceDestroyed(holder);
            super.onSurfaceDestroyed(holder);
        }

        /**
         * Waits until the GL thread has drawn a frame. Through the workaround, a finished draw
         * also releases every earlier request whose notification the GL thread dropped.
         */
        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            super.onSurfaceRedrawNeeded(holder);
            CountDownLatch drawn = new CountDownLatch(1);
            glSurfaceView.surfaceRedrawNeededAsync(holder, redrawWorkaround.register(drawn::countDown));
            try {
                drawn.await(REDRAW_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public Context getContext() {
            return GLWallpaperService.this;
        }

        @Override
        public Engine getEngine() {
            return this;
        }

        public BaseRenderer getRenderer() {
            return renderer;
        }

        /**
         * A GLSurfaceView that draws on the engine's surface instead of a window of its own.
         */
        private class WallpaperGLSurfaceView extends GLSurfaceView {

            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void onDestroy() {
                super.onDetachedFromWindow();
            }
        }
    }
}
