/*
 * Renders a city scene with OpenGL ES: sixteen terrain tiles, mirrored skirt copies around them,
 * cars with flattened shadows moving along splines, and an optional clock vignette and settings
 * overlay. onSurfaceCreated and onSurfaceChanged prepare the surface and projection. Each
 * onDrawFrame then advances angleYaw and the shared RotatingTimers, and drawObjects clears the
 * screen, places the camera in Rotating or Random mode, resets the projection and draws the scene.
 * Public setters such as tapDown, tapUp, setCameraMode, setCars and setClock only change fields
 * that the following frames read. loadGLData picks asset folders and compressed texture formats
 * from the GLES level.
 */
package org.nortavo.livewallpapertulips.common.launceston;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLES20;
import android.opengl.GLES32;
import android.opengl.Matrix;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.nortavo.livewallpapertulips.common.AppBuildVariant;
import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.DateTimeTvOverlay;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.FullscreenOverlay;
import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.MathUtils;
import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.RotatingTimer;
import org.nortavo.livewallpapertulips.common.SettingsOverlay;
import org.nortavo.livewallpapertulips.common.Spline3D;
import org.nortavo.livewallpapertulips.common.launceston.shaders.CarShader;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseShader;
import org.nortavo.livewallpapertulips.common.shaders.VertexVignetteShader;
import org.nortavo.livewallpapertulips.common.utils.BoundingBoxVisibility;
import org.nortavo.livewallpapertulips.common.utils.ValueRange;

public class CityRenderer extends BaseRenderer implements RendererWithExposedMethods {
    /**
     * Divisor that turns elapsed milliseconds into angleYaw units; a 16 ms frame adds 16 / 270 ≈
     * 0.059 at speedMultiplier 1.
     */
    private static final float YAW_COEFF_NORMAL = 270;

    protected static final long CAMERA_TIMER_PERIOD = 140000;
    protected static final float FOV_NORMAL = 1.0f;
    protected static final long RANDOM_CAMERA_TIMER_PERIOD = 11000;
    protected static final long TIMER_CARS_PERIOD = 70000;
    /**
     * Indexed 0..15 to match the tile_N asset names; drawTerrainSkirt reads fixed indices from it,
     * so every slot must be loaded before drawing.
     */
    protected final FullModel[] tiles = new FullModel[TILES_COUNT];
    protected DiffuseShader shaderDiffuse;
    protected CarShader shaderCar;
    protected FullModel fmCar;
    protected VertexVignetteShader shaderVertexVignette;
    protected FullModel fmVignette;
    protected Boolean bCleanUpCache = false;
    protected float speedMultiplier = 1.0f;
    private float autoRotationSpeed = 1.0f;
    private Boolean bRotationImpulse = true;
    private boolean bResetScene = false;
    private Boolean bReloadScene = false;
    private static final int TILES_COUNT = 16;
    /**
     * Peak extra camera height reached by a full touch dip; getHeightDiff scales it by the dip
     * timer.
     */
    private float cameraDipHeight = 1300f;
    /**
     * Dip state: 1 means the camera is rising, -1 means it is returning, and 0 means no dip is
     * running.
     */
    private float cameraDipDirection = 0;
    /**
     * Set when tapUp arrives while the camera is still rising, so getHeightDiff can start the
     * return as soon as the rise completes.
     */
    private boolean isTapUp = false;
    private boolean isInteractiveTouch = false;
    private Boolean bDrawVignette = bRotationImpulse;
    private Boolean bClock = false;

    private static final float Z_NEAR = 2000;
    private static final float Z_FAR = 1000000.0f;
    /**
     * Range that positionCameraRotatng blends between with a sine-driven coefficient, together
     * with cameraHeights.
     */
    private ValueRange<Float> cameraDistances = new ValueRange<Float>() {{
        min = 3000f;
        max = 6000f;
    }};
    private ValueRange<Float> cameraHeights = new ValueRange<Float>() {{
        min = 25000f;
        max = 29000f;
    }};
    private Point3D cameraTarget = new Point3D(0, 0, 0);
    private static final float FOV_LANDSCAPE = 33;
    private static final float FOV_PORTRAIT = 40;
    private static final float DROP_CAMERA_SPEED = 130.0f;
    private Point3D cameraPos = new Point3D();
    /**
     * Offset subtracted from tile and car coordinates so that the tiles are drawn around the
     * origin.
     */
    private Point3D tilesCenter = new Point3D(808.4630f, -54725.4063f, 0);
    private static final float AREA_SIZE = 81500;
    private float rotationImpulse;
    /**
     * Chooses which positionCamera branch runs; onSurfaceChanged also reads it to pick its initial
     * field of view.
     */
    private CameraMode cameraMode = CameraMode.Random;
    private Point3D randomCameraLookat = new Point3D(0, 0, 0);
    /**
     * Interpolated eye position for Random mode, recomputed each frame between randomCameraEye1
     * and randomCameraEye2.
     */
    private Point3D randomCameraEye = new Point3D(0, 0, 0);
    private Point3D randomCameraEye1 = new Point3D(0, 0, 0);
    private Point3D randomCameraEye2 = new Point3D(0, 0, 0);
    private boolean bCars = true;
    private AppBuildVariant buildVariant;

    protected final RotatingTimer timerCamera;
    private final RotatingTimer timerDropCamera;
    private final RotatingTimer timerRandomCamera;
    private final RotatingTimer timerCars;

    private final DateTimeTvOverlay dateTimeTvOverlay;
    private final FullscreenOverlay fullscreenOverlay;
    private final BoundingBoxVisibility bboxVisibility;
    protected final SettingsOverlay settingsOverlay;

    public CityRenderer(Context context, IWallpaper wallpaper) {
        super(context, wallpaper);
        // Must run after super(...), because getVersionName reads the context through mWallpaper.
        fillBuildVesion();

        bDebug = false;
        // Timer periods use speedMultiplier as it stands here, so a later setSpeed call does not
        // change these periods.
        timerCamera = new RotatingTimer(CAMERA_TIMER_PERIOD * speedMultiplier);
        timerDropCamera = new RotatingTimer(DROP_CAMERA_SPEED, false);
        // Starts the dip timer at 1, the value that tapDown and tapUp treat as "no dip in
        // progress", so the first tap can begin a dip.
        timerDropCamera.setTimer(1);
        timerRandomCamera = new RotatingTimer(RANDOM_CAMERA_TIMER_PERIOD * speedMultiplier);
        timerCars = new RotatingTimer(TIMER_CARS_PERIOD);

        dateTimeTvOverlay = new DateTimeTvOverlay(this);
        fullscreenOverlay = new FullscreenOverlay(this);
        bboxVisibility = new BoundingBoxVisibility(this);
        // Gives the Random camera a valid path before the first frame, and not only after the
        // random timer first wraps.
        randomizeCamera();
        settingsOverlay = new SettingsOverlay(this);
    }

    protected void createShaders() {
        shaderDiffuse = new DiffuseShader();
        shaderCar = new CarShader();
        shaderVertexVignette = new VertexVignetteShader();
    }

    @Override
    protected void clearCache() {
        super.clearCache();
        System.gc();
    }

    protected void loadModels() {
    }

    protected void loadTextures() {
    }

    @Override
    protected void loadGLData() {
        // A reset requested through setResetScene drops cached GL data before the models are
        // reloaded, then clears the flag so this runs only once per request.
        if(bResetScene) {
            clearCache();
            System.gc();
            bResetScene = false;
        }
        for(int i =0;i< TILES_COUNT;++i)
        {
            // The geometry folder depends on isES3, because ES3 models use the 16-byte half-float
            // vertex layout read in drawDiffuseVBOTranslatedRotatedScaled.
            tiles[i] = FullModel.loadModel(tiles[i],mWallpaper.getContext(),"models/"+(isES3()?"es3":"es20")+"/tile_"+i);
            tiles[i].loadDataBoundingBox(mWallpaper.getContext());
        }
        // The texture format follows the GLES level: ASTC for 3.2, ETC2 RGB8 for 3.0, and ETC1
        // otherwise. The car textures below are always ETC1.
        if(isES32()) {
            for (int i = 0; i < TILES_COUNT; ++i) {
                tiles[i].setDiffuseID(getGLLoader().loadAstcRgbaTexture("textures/astc/tile_" + i + ".astc"));
            }
        }
        else if(isES30()) {
            for (int i = 0; i < TILES_COUNT; ++i) {
                tiles[i].setDiffuseID(getGLLoader().loadETC2Texture("textures/etc2/tile_" + i + ".pkm",GLES32.GL_COMPRESSED_RGB8_ETC2));
            }
        }
        else {
            for (int i = 0; i < TILES_COUNT; ++i) {
            tiles[i].setDiffuseID(getGLLoader().loadETC1Texture("textures/etc1/tile_" + i + ".pkm"));
            }
        }
        fmVignette = new FullModel(mWallpaper.getContext(),"models/vignette-bottom-vntao");
        fmCar = new FullModel(mWallpaper.getContext(),"models/car");
        fmCar.setDiffuseID(getGLLoader().loadETC1Texture("textures/etc1/car.pkm"));
        fmCar.setLightMapID(getGLLoader().loadETC1Texture("textures/etc1/shadow.pkm"));

        // The overlays are initialized after the tile and car data, so they are in place before
        // the first draw.
        dateTimeTvOverlay.initialize();
        settingsOverlay.initialize();
    }

    private void fillBuildVesion() {
        // A version name ending in ".5" selects GLES32 and one ending in ".4" selects GLES30; for
        // example "3.5" gives GLES32. Anything else, including the empty string returned when the
        // package lookup fails, gives Generic.
        String strVersion = getVersionName();
        if(strVersion.endsWith(".5"))
            buildVariant = AppBuildVariant.GLES32;
        else
        if(strVersion.endsWith(".4"))
            buildVariant = AppBuildVariant.GLES30;
        else
            buildVariant = AppBuildVariant.Generic;
    }
    @Override
    public void freeGLResources() {
    }

    public void onDrawFrame(GL10 unused) {
        long elapsedTill = getSystemTime();
        // lastFrameTime still holds the previous frame's time here, so the timers advance by the
        // real frame interval. It is updated only after drawing.
        updateTimers(elapsedTill,lastFrameTime);

        drawObjects();
        framesCount++;
        // Only in debug mode, every 100 frames, FPS is computed as frames × 1000 / elapsed ms
        // since the surface last changed.
        if (bDebug && framesCount % 100 == 0) {
            fps = 1000 * framesCount / (getSystemTime() - startTimeMillis);
            Log.d(TAG, "fps: " + fps);
        }
        lastFrameTime = elapsedTill;
        syncFPS();
    }

    protected void updateTimers(long currentUptimeMillis, long lastFrameTime) {
        // Yaw grows in proportion to elapsed time and shrinks as speedMultiplier grows; at speed 2
        // a 16 ms frame adds about 0.03.
        angleYaw += (float) (currentUptimeMillis - lastFrameTime) / YAW_COEFF_NORMAL / speedMultiplier;
        timerCamera.iterate(currentUptimeMillis, lastFrameTime);
        timerDropCamera.iterate(currentUptimeMillis, lastFrameTime);
        timerCars.iterate(currentUptimeMillis, lastFrameTime);
        // The value is captured before iterating so that a drop afterwards can be seen as the
        // timer wrapping past its period. Only then is a new random camera path chosen.
        float currentTimer = timerRandomCamera.getTimer();
        timerRandomCamera.iterate(currentUptimeMillis, lastFrameTime);

        if(timerRandomCamera.getTimer()<currentTimer) {
            randomizeCamera();
        }
    }

    protected void prepareDrawObjects(long currentUptimeMillis) {
    }

    protected void positionCamera(double currentUptimeMillis) {
        if(cameraMode == CameraMode.Rotating) {
            positionCameraRotatng(currentUptimeMillis);
        }
        else if(cameraMode == CameraMode.Random) {
            positionCameraRandom(currentUptimeMillis);
        }
    }

    private void positionCameraRandom(double currentUptimeMillis) {
        //curve
        randomCameraEye.x = randomCameraEye1.x + timerRandomCamera.getTimer()*(randomCameraEye2.x - randomCameraEye1.x);
        randomCameraEye.y = randomCameraEye1.y + timerRandomCamera.getTimer()*(randomCameraEye2.y - randomCameraEye1.y);
        randomCameraEye.z = randomCameraEye1.z + timerRandomCamera.getTimer()*(randomCameraEye2.z - randomCameraEye1.z);

        // The dip lifts the eye by the full heightDiff but the look-at point by only a third of
        // it, so the view tilts slightly while dipping. For example, 1300 lifts the eye by 1300
        // and the target by about 433.
        float heightDiff = getHeightDiff();
        //positioning
        Matrix.setLookAtM(mVMatrix, 0,
                randomCameraEye.x, randomCameraEye.y, randomCameraEye.z+heightDiff,
                randomCameraLookat.x, randomCameraLookat.y, randomCameraLookat.z+heightDiff/3,
                0.0f, 0.0f, 1.0f);
    }

    /**
     * Picks a new straight eye path for Random mode. baseAngle is a random angle in radians in
     * [0, 2π); eye2Angle differs from it by up to ±1 rad.
     */
    private void randomizeCamera() {
        // Either eye1 or eye2 is placed close, 3000–6000 from the look-at point, and the other is
        // placed far, 15000–27000. The coin flip below decides which end is near, so the camera
        // either flies in or pulls out.
        double baseAngle = Math.random()*Math.PI*2;
        double eye2Angle = (baseAngle+(Math.random()-0.5)*2);
        double eye1Angle = (baseAngle);
        double distance = Math.random()*3000+3000;
        double distance2 = Math.random()*12000+15000;
        if(Math.random()>.5) {
            double distanceN = distance;
            distance = distance2;
            distance2 = distanceN;
        }
        randomCameraEye1.x = (float) (Math.sin(eye1Angle) * distance);
        randomCameraEye1.y = (float) (Math.cos(eye1Angle) * distance);
        // Each end gets its own height in [30000, 45000), so the path may also climb or descend.
        randomCameraEye1.z = (float) (Math.random()*15000+30000);
        randomCameraEye2.x = (float) (Math.sin(eye2Angle) * distance2);
        randomCameraEye2.y = (float) (Math.cos(eye2Angle) * distance2);
        randomCameraEye2.z = (float) (Math.random()*15000+30000);

        // The look-at point is random within ±11000 on x and y at ground level. Both eye positions
        // are then shifted by it, so the distances above are measured from this point.
        float lookatX = (float)(Math.random()-.5)*22000;
        float lookatY = (float)(Math.random()-.5)*22000;
        randomCameraLookat.x = lookatX;
        randomCameraLookat.y = lookatY;
        randomCameraLookat.z = 0;

        randomCameraEye1.x+=lookatX;
        randomCameraEye1.y+=lookatY;

        randomCameraEye2.x+=lookatX;
        randomCameraEye2.y+=lookatY;
    }

    private void positionCameraRotatng(double currentUptimeMillis) {
        // The blend coefficient swings between 0 and 1. At sin = 0 it is 0.5, which gives distance
        // 4500 and height 27000 from the two ranges.
        float coeff = (float) Math.sin(angleYaw * 0.0515f) * .5f + .5f;

        float distance = cameraDistances.min + (cameraDistances.max - cameraDistances.min) * coeff;
        float height = cameraHeights.min + (cameraHeights.max - cameraHeights.min) * coeff;
        float heightDiff = getHeightDiff();

        // The target orbits 19000–25000 away on the side opposite the eye angle, because of the +π
        // phase, and is then offset by the eye position. The camera therefore looks across the
        // scene.
        float distanceToLookat = 22000 + (float) Math.sin(angleYaw * 0.025f) * 3000;
        cameraTarget.x = (float) (Math.sin(angleYaw * 0.015 + Math.PI) * distanceToLookat);
        cameraTarget.y = (float) (Math.cos(angleYaw * 0.015 + Math.PI) * distanceToLookat);
        cameraTarget.z = 0;

        cameraPos.x = (float) (Math.sin(angleYaw * 0.01) * distance);
        cameraPos.y = (float) (Math.cos(angleYaw * 0.01) * distance);
        cameraPos.z = height;

        cameraTarget.x += cameraPos.x;
        cameraTarget.y += cameraPos.y;
        cameraPos.z += heightDiff;
        cameraTarget.z += heightDiff / 3;

        Matrix.setLookAtM(mVMatrix, 0, cameraPos.x, cameraPos.y, cameraPos.z, cameraTarget.x, cameraTarget.y, cameraTarget.z, 0.0f, 0.0f, 1.0f);
    }

    private float getHeightDiff() {
        float heightDiff = 0;
        // The rise follows the smootherstep easing curve from 0 to cameraDipHeight as the dip
        // timer runs to 1. At timer 0.5 this gives 650.
        if (cameraDipDirection == 1) {
            heightDiff = cameraDipHeight * MathUtils.smootherstep(0, 1, timerDropCamera.getTimer());
            if (timerDropCamera.getTimer() == 1) {
                // если отпустили кнопку во время фазы подъема, сразу инвертируем ее
                if (isTapUp) {
                    isTapUp = false;
                    cameraDipDirection = -1;
                    timerDropCamera.reset();
                }
            }
        } else if (cameraDipDirection == -1) {
            // The return mirrors the rise from cameraDipHeight down to 0. Once the timer reaches
            // 1, the state goes back to 0 and tapDown may start a new dip.
            heightDiff = cameraDipHeight * (1 - MathUtils.smootherstep(0, 1, timerDropCamera.getTimer()));
            if (timerDropCamera.getTimer() == 1) {
                cameraDipDirection = 0;
            }
        }
        return heightDiff;
    }

    protected void drawObjects() {
        long currentUptimeMillis = getSystemTime();

        prepareDrawObjects(currentUptimeMillis);
        performDrawObjects(currentUptimeMillis);
    }

    protected void performDrawObjects(long currentUptimeMillis) {
        GLES20.glClearColor(0.55f, 0.54f, 0.53f, 1);
        // Binds the default framebuffer and the full-screen viewport before clearing, so the scene
        // is drawn straight to the surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, screenWidth, screenHeight);

        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The camera is placed after the clear and before setFOV, so each draw uses this frame's
        // view matrix and projection.
        positionCamera(currentUptimeMillis);
        setFOV();
        drawSceneObjects(currentUptimeMillis);
    }

    protected void drawSceneObjects(long currentUptimeMillis) {
        // Opaque pass: back-face culling with depth writes on and blending off, for the tiles and
        // the skirt.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
        shaderDiffuse.use();
        drawTiles();
        drawTerrainSkirt();

        if(bCars) {
            drawCars(CarSplines.splineCar0, -.0f);
            drawCars(CarSplines.splineCar1, .05f);
            drawCars(CarSplines.splineCar2, .10f);
            drawCars(CarSplines.splineCar3, .15f);
        }

        if(bClock) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // With this blend the result is destination × (1 − source colour). Black vignette
            // vertices leave the scene unchanged and white ones darken it to black; the clock is
            // drawn on top afterwards.
            GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_COLOR);

            shaderVertexVignette.use();
            GLES20.glUniform4f(shaderVertexVignette.getColor0(), 0, 0, 0, 1);
            GLES20.glUniform4f(shaderVertexVignette.getColor1(), 1, 1, 1, 1);

            shaderVertexVignette.drawVignette(this, fmVignette, false);

            dateTimeTvOverlay.drawDateOverlay(shaderDiffuse);
        }

        WallpaperService.Engine engine =  getEngine();
        // The settings overlay is drawn only when the wallpaper engine reports preview mode, and
        // not when there is no engine.
        if (engine!=null && engine.isPreview() ) {
            settingsOverlay.drawOverlay(shaderDiffuse);
        }
    }

    protected void drawTiles() {
        for (FullModel fmTile : tiles) {
            // Every tile uses the same transform as its draw call, so culling tests the box at the
            // place where it will be drawn.
            bboxVisibility.transform(-tilesCenter.x, -tilesCenter.y, tilesCenter.z, 0, 0, 0.0f, 1, 1, 1);
            if(!bboxVisibility.isModelCulled(fmTile)) {
                setTexture2D(0, fmTile.getDiffuseID(), shaderDiffuse.getSTexture());
                drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse, fmTile, -tilesCenter.x, -tilesCenter.y, tilesCenter.z, 0, 0, 0.0f, 1, 1, 1);
            }
        }
    }

    protected void drawCars(Spline3D spline, float startPosition) {
        shaderDiffuse.use();
        // The shadows are drawn flattened, with depth writes off and a negative polygon offset.
        // They therefore sit on the ground in front of it without hiding each other or later
        // geometry.
        GLES20.glEnable( GLES20.GL_POLYGON_OFFSET_FILL );
        GLES20.glPolygonOffset( -18, -5000 );
        GLES20.glDepthMask(false);
        setTexture2D(0, fmCar.getLightMapID(), shaderDiffuse.getSTexture());

        float carAlpha = 1;
        // Each car's spline position is the shared timer plus a per-lane start and a fixed
        // spacing, wrapped with % 1 and held within [0.05, 0.95]. For example, timer 0.9 with
        // start 0.05 and spacing 0.32 gives 1.27 % 1 = 0.27.
        drawCarShadow(spline, clamp(timerCars.getTimer(), .05f, .95f),        carAlpha);
        drawCarShadow(spline, clamp((timerCars.getTimer() + startPosition + .32f) % 1, .05f, .95f), carAlpha);
        drawCarShadow(spline, clamp((timerCars.getTimer() + startPosition + .4f) % 1, .05f, .95f), carAlpha);
        drawCarShadow(spline, clamp((timerCars.getTimer() + startPosition + .5f) % 1, .05f, .95f), carAlpha);
        drawCarShadow(spline, clamp((timerCars.getTimer() + startPosition + .6f) % 1, .05f, .95f), carAlpha);
        drawCarShadow(spline, clamp((timerCars.getTimer() + startPosition + .7f) % 1, .05f, .95f), carAlpha);

        GLES20.glDisable( GLES20.GL_POLYGON_OFFSET_FILL );
        GLES20.glDepthMask(true);

        // The car shader draws the bodies after the shadows, with depth writes back on. The last
        // argument varies uOffset per car.
        shaderCar.use();
        setTexture2D(0, fmCar.getDiffuseID(), shaderCar.getSTexture());

        drawCar(spline, clamp(timerCars.getTimer(),       .05f, .95f), carAlpha,   0.0f);
        drawCar(spline, clamp((timerCars.getTimer() + startPosition + .32f) % 1, .05f, .95f), carAlpha,   .25f);
        drawCar(spline, clamp((timerCars.getTimer() + startPosition + .4f) % 1, .05f, .95f), carAlpha*1.1f, .5f);
        drawCar(spline, clamp((timerCars.getTimer() + startPosition + .5f) % 1, .05f, .95f), carAlpha*0.9f, .75f);
        drawCar(spline, clamp((timerCars.getTimer() + startPosition + .6f) % 1, .05f, .95f), carAlpha*1f,  .25f);
        drawCar(spline, clamp((timerCars.getTimer() + startPosition + .7f) % 1, .05f, .95f), carAlpha*0.8f,  .75f);
    }

    protected void drawCar(Spline3D spline, double timer, float carAlpha, float uOffset) {
        // The car is moved by the same tilesCenter offset as the tiles, so spline coordinates line
        // up with the terrain. Only the z rotation turns the body to face along the path.
        Point3D pointCar = spline.getCurrentPoint(timer);
        Point3D rotCar = spline.getRotationLegacy(timer);
        // The x scale is multiplied by carAlpha, so the 1.1, 0.9 and 0.8 factors passed by
        // drawCars make those cars slightly wider or narrower.
        GLES20.glUniform1f(shaderCar.getuOffset(), uOffset);
        drawDiffuseVBOTranslatedRotatedScaled(shaderCar, fmCar,
                pointCar.x - tilesCenter.x,
                pointCar.y - tilesCenter.y,
                pointCar.z - tilesCenter.z,
                0,0,
                rotCar.z,
                .6f * carAlpha, .6f, .6f, false);
    }

    protected void drawCarShadow(Spline3D spline, double timer, float carAlpha) {
        Point3D pointCar = spline.getCurrentPoint(timer);
        Point3D rotCar = spline.getRotationLegacy(timer);
        // Four copies stepped sideways are drawn with z scale 0, so each one lies flat at the
        // car's height. Only the two nearest copies also take the spline's x and y rotation.
        drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse, fmCar,
                pointCar.x - tilesCenter.x - 40,
                pointCar.y - tilesCenter.y - 140,
                pointCar.z - tilesCenter.z,
                0,0,
                rotCar.z,
                .6f * carAlpha, .6f, 0.0f, false);
        drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse, fmCar,
                pointCar.x - tilesCenter.x - 30,
                pointCar.y - tilesCenter.y - 95,
                pointCar.z - tilesCenter.z,
                0,0,
                rotCar.z,
                .6f * carAlpha, .6f, 0.0f, false);
        drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse, fmCar,
                pointCar.x - tilesCenter.x - 20,
                pointCar.y - tilesCenter.y - 80,
                pointCar.z - tilesCenter.z,
                rotCar.x,rotCar.y,
                rotCar.z,
                .6f * carAlpha, .6f, 0.0f, false);
        drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse, fmCar,
                pointCar.x - tilesCenter.x - 10,
                pointCar.y - tilesCenter.y - 40,
                pointCar.z - tilesCenter.z,
                rotCar.x,rotCar.y,
                rotCar.z,
                .6f * carAlpha, .6f, 0.0f, false);
    }

    protected void drawTerrainSkirt() {
        // Each skirt copy mirrors a tile by scaling one axis by -1.5 and tilting it 10°. The
        // single negative scale reverses the triangle winding, so the front faces are culled here
        // to keep the visible side.
        GLES20.glCullFace(GLES20.GL_FRONT);
        int models1[] = {4,7,8,15};
        for(int model:models1) {
            setTexture2D(0,tiles[model].getDiffuseID(),shaderDiffuse.getSTexture());
            drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse,tiles[model],-tilesCenter.x+101990.2f,-tilesCenter.y,0,0,deg2rad(10),0,-1.5f,1,1);
        }
        int models2[] = {9,10,11,12};
        for(int model:models2) {
            setTexture2D(0,tiles[model].getDiffuseID(),shaderDiffuse.getSTexture());
            drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse,tiles[model],-tilesCenter.x-96779.2f,-tilesCenter.y,0,0,deg2rad(-10),0,-1.5f,1,1);
        }
        int models3[] = {7,6,1,9};
        for(int model:models3) {
            setTexture2D(0,tiles[model].getDiffuseID(),shaderDiffuse.getSTexture());
            drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse,tiles[model],-tilesCenter.x,-tilesCenter.y-233503.45f,0,deg2rad(10),0,0,1,-1.5f,1);
        }
        int models4[] = {12,13,14,15};
        for(int model:models4) {
            setTexture2D(0,tiles[model].getDiffuseID(),shaderDiffuse.getSTexture());
            drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse,tiles[model],-tilesCenter.x,-tilesCenter.y-34850.832f,0,deg2rad(-10),0,0,1,-1.5f,1);
        }

        // The corner copies scale two axes by -1.5, which restores the original winding, so normal
        // back-face culling is switched back on for them.
        GLES20.glCullFace(GLES20.GL_BACK);
        setTexture2D(0,tiles[7].getDiffuseID(),shaderDiffuse.getSTexture());
        drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse,tiles[7],-tilesCenter.x+100256.664f,-tilesCenter.y-230564.672f,0,deg2rad(10),deg2rad(10),0,-1.5f,-1.5f,1);

        setTexture2D(0,tiles[9].getDiffuseID(),shaderDiffuse.getSTexture());
        drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse,tiles[9],-tilesCenter.x-95588.530f,-tilesCenter.y-230564.672f,0,deg2rad(10),deg2rad(-10),0,-1.5f,-1.5f,1);

        drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse,tiles[9],-tilesCenter.x-95588.530f,-tilesCenter.y-230564.672f,0,deg2rad(10),deg2rad(-10),0,-1.5f,-1.5f,1);

        setTexture2D(0,tiles[12].getDiffuseID(),shaderDiffuse.getSTexture());
        drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse,tiles[12],-tilesCenter.x-95588.530f,-tilesCenter.y-35952.586f,0,deg2rad(-10),deg2rad(-10),0,-1.5f,-1.5f,1);

        setTexture2D(0,tiles[15].getDiffuseID(),shaderDiffuse.getSTexture());
        drawDiffuseVBOTranslatedRotatedScaled(shaderDiffuse,tiles[15],-tilesCenter.x+102720.120f,-tilesCenter.y-35952.586f,0,deg2rad(-10),deg2rad(10),0,-1.5f,-1.5f,1);
    }

    protected void drawVertexColorVignette(FullModel model)
    {
        // Vertices are 36 bytes apart, with the position in the first 12 bytes and a single
        // occlusion float at byte 32. The projection is the orthographic matrix, so the model is
        // drawn in screen space.
        bindBuffers(model);

        GLES20.glEnableVertexAttribArray(shaderVertexVignette.getRm_Vertex());
        GLES20.glEnableVertexAttribArray(shaderVertexVignette.getRM_AO());

        GLES20.glVertexAttribPointer(shaderVertexVignette.getRm_Vertex(), 3,
                GLES20.GL_FLOAT, false,
                36, 0);
        GLES20.glVertexAttribPointer(shaderVertexVignette.getRM_AO(), 1,
                GLES20.GL_FLOAT, false,
                36, 32);

        // Apply the projection and view transformation
        GLES20.glUniformMatrix4fv(shaderVertexVignette.getView_proj_matrix(), 1, false, mOrthoMatrix, 0);

        // getNumIndeces() is multiplied by 3, so the model stores a triangle count rather than an
        // index count.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);

        checkGlError("glDrawElements");

    }

    protected void drawDiffuseVBOTranslatedRotatedScaled(DiffuseShader shader, FullModel model, float x, float y, float z, float rotx, float roty, float rotz, float sx, float sy, float sz)
    {
        // The convenience overload assumes the half-float texture coordinate layout wherever ES3
        // is available.
        drawDiffuseVBOTranslatedRotatedScaled(shader, model, x, y, z, rotx, roty, rotz, sx, sy, sz, true);
    }

    protected void drawDiffuseVBOTranslatedRotatedScaled(DiffuseShader shader, FullModel model, float x, float y, float z, float rotx, float roty, float rotz, float sx, float sy, float sz, boolean halfFloatCoords)
    {
        bindBuffers(model);

        GLES20.glEnableVertexAttribArray(shader.getRm_Vertex());

        GLES20.glEnableVertexAttribArray(shader.getRm_TexCoord0());

        // The ES3 layout is 16 bytes: three float positions (12 bytes) and two half-float UVs (4
        // bytes). The other layout is 20 bytes, with float UVs at offset 12. The car draws pass
        // false, so they always use the 20-byte layout.
        if(halfFloatCoords && isES3()) {
            GLES20.glVertexAttribPointer(shader.getRm_Vertex(), 3,
                    GLES20.GL_FLOAT, false,
                    16, 0);
            GLES20.glVertexAttribPointer(shader.getRm_TexCoord0(), 2,
                    GLES32.GL_HALF_FLOAT, false,
                    16, 12);
        }else{
            GLES20.glVertexAttribPointer(shader.getRm_Vertex(), 3,
                    GLES20.GL_FLOAT, false,
                    20, 0);
            GLES20.glVertexAttribPointer(shader.getRm_TexCoord0(), 2,
                    GLES20.GL_FLOAT, false,
                    20, 12);
        }

        // This multiplies the view matrix by the model matrix, and stores the result in the MVP matrix
        // (which currently contains model * view).
        calculateMVPMatrix2(x, y, z, rotx, roty, rotz, sx, sy, sz);
        // Apply the projection and view transformation
        GLES20.glUniformMatrix4fv(shader.getView_proj_matrix(), 1, false, mMVPMatrix, 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces()*3, GLES20.GL_UNSIGNED_SHORT, 0);
        checkGlError("glDrawElements");
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        super.onSurfaceCreated(unused, config);
        // bCleanUpCache is a one-shot request: it clears the cache once on the next surface
        // creation and then resets itself.
        if(bCleanUpCache) {
            clearCache();
            bCleanUpCache = false;
        }
    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
        super.onSurfaceChanged(unused, width, height);
        // A surface change also restarts the FPS counters, so the debug FPS is measured from this
        // point.
        clearCache();
        startTimeMillis = getSystemTime();
        framesCount = 0;
        float ratio = 1;
        // When the height is 0, the aspect ratio stays at 1, which avoids a division by zero.
        if(height>0)
        {
            ratio = (float)width / height;
        }

        // This projection uses near and far planes of 20 and 11000. performDrawObjects replaces it
        // every frame through setFOV with Z_NEAR and Z_FAR.
        if(cameraMode == CameraMode.Rotating) {
            if (width >= height) {
                setFOV(mProjMatrix, 36.3f, ratio, 20, 11000);
            } else {
                setFOV(mProjMatrix, 44.0f, ratio, 20, 11000);
            }
        } else {
            if (width >= height) {
                setFOV(mProjMatrix, FOV_LANDSCAPE, ratio, 20, 11000);
            } else {
                setFOV(mProjMatrix, FOV_PORTRAIT, ratio, 20, 11000);
            }
        }

        screenWidth = width;
        screenHeight = height;

        // Resets the frame clock, so time spent before the surface change is not added to the
        // timers on the next frame.
        lastFrameTime = getSystemTime();
    }

    protected void setFOV() {
        setFOV(screenWidth, screenHeight);
    }

    protected void setFOV(int width, int height) {
        setCameraFOV(FOV_NORMAL, width, height);
    }

    protected void setCameraFOV(float fovCoefficient, int width, int height) {
        float ratio = 1;
        if(screenHeight>0)
        {
            ratio = (float)width / height;
        }

        float fov = fovCoefficient;
        // The base FOV of 33 for landscape or 40 for portrait is scaled by the coefficient and
        // then widened by 5 per m_zoom unit. With m_zoom 1 in landscape this gives 38.
        if (width >= height) {
            fov *= FOV_LANDSCAPE;
        } else {
            fov *= FOV_PORTRAIT;
        }
        setFOV(mProjMatrix, fov + m_zoom * 5, ratio, Z_NEAR, Z_FAR);
    }

    @Override
    public void setXOffset(float xOffset) {
    }

    public void changeSpeed(float speed) {
        // Only the sign of speed is used: the impulse becomes ±10 × autoRotationSpeed.
        if(bRotationImpulse) {
            if (speed < 0) {
                rotationImpulse = autoRotationSpeed * -10.0f;
            } else {
                rotationImpulse = autoRotationSpeed * 10.0f;
            }
        }
    }

    public void setResetScene(boolean bSceneResetRequested) {
        // A single request sets both the reset and reload flags; loadGLData clears bResetScene
        // once the reset has run.
        bResetScene = bSceneResetRequested;
        bReloadScene = bSceneResetRequested;
    }

    public void setSpeed(float speed) {
        speedMultiplier = speed;
    }

    public void setDrawVignette(Boolean bDrawVignette) {
        this.bDrawVignette = bDrawVignette;
    }

    protected String getVersionName() {
        // Starts empty so that a failed package lookup still returns a string that fillBuildVesion
        // can test.
        String versionName = "";
        try {
            PackageManager manager = mWallpaper.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(mWallpaper.getContext().getPackageName(),
                    0);
            versionName = info.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void setClock(Boolean bClock) {
        this.bClock = bClock;
    }

    public void tapDown() {
        // Touch only has an effect once setInteractiveTouch(true) has been called.
        if(!isInteractiveTouch)
            return;

        // A new dip starts only when no dip is running (timer at 1). Taps made during a dip are
        // ignored.
        if (timerDropCamera.getTimer() == 1) {
            cameraDipDirection = 1;
            isTapUp = false;
            timerDropCamera.reset();
        }
    }

    public void tapUp() {
        if(!isInteractiveTouch)
            return;
        // If the rise has already finished, the return starts at once. Otherwise the release is
        // remembered and getHeightDiff reverses the dip when the rise completes.
        if (timerDropCamera.getTimer() == 1) {
            cameraDipDirection = -1;
            timerDropCamera.reset();
        } else {
            isTapUp = true;
        }
    }

    public void setInteractiveTouch(boolean isInteractiveTouch) {
        this.isInteractiveTouch = isInteractiveTouch;
    }

    public void setCameraMode(CameraMode cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void setCars(boolean bCar) {
        bCars = bCar;
    }

    private float deg2rad(float deg) {
        return deg * (float)Math.PI / 180.0f;
    }
}
