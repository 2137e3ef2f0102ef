/*
 * Draws a rose and its stem, with alpha-tested textures, in front of a textured background sphere,
 * and adds a clock billboard, a darkening vignette and, in preview, a settings overlay. Each
 * frame, onDrawFrame lets the swipe impulse decay toward the auto-rotation speed, advances yaw and
 * the timers, and calls drawObjects. drawObjects first rebuilds GL data if bReloadScene is set,
 * then runs the subclass hook prepareDrawObjects and draws the scene straight to the screen or, in
 * blurred lock mode, into an offscreen buffer that is blurred and shown as a full-screen quad. The
 * color mode splices GLSL snippets into fragment shaders in createShaders. The clock fades through
 * a FadeOut, FadeIn, Visible cycle that two TimersMap entries drive.
 */
package org.nortavo.livewallpapertulips.common.rose;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.ColorMode;
import org.nortavo.livewallpapertulips.common.DateTimeTvOverlay;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.GLColor;
import org.nortavo.livewallpapertulips.common.GaussianBlurRenderPass;
import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.RotatingTimer;
import org.nortavo.livewallpapertulips.common.SettingsOverlay;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.TimeFormat;
import org.nortavo.livewallpapertulips.common.TimeTexture;
import org.nortavo.livewallpapertulips.common.helpers.ClockState;
import org.nortavo.livewallpapertulips.common.helpers.FontHelper;
import org.nortavo.livewallpapertulips.common.particles.Dust;
import org.nortavo.livewallpapertulips.common.particles.DustConfig;
import org.nortavo.livewallpapertulips.common.particles.shaders.PointSpriteScaledColoredShader;
import org.nortavo.livewallpapertulips.common.rose.shaders.ExternalATShader;
import org.nortavo.livewallpapertulips.common.shaders.BillboardTimeAlphaShader;
import org.nortavo.livewallpapertulips.common.shaders.BillboardTimeShader;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseShader;
import org.nortavo.livewallpapertulips.common.shaders.IDiffuseShader;
import org.nortavo.livewallpapertulips.common.shaders.VertexVignetteShader;
import org.nortavo.livewallpapertulips.common.utils.TimersMap;
import org.nortavo.nativeopengles.NativeGLES;

/**
 * This class contains all the rendering routine
 */
public class RoseBaseRenderer extends BaseRenderer implements RendererWithExposedMethods {


    //region Static constants
    private static final Point3D SCENE_SIZE = new Point3D(350, 350, 200);
    private static final float Z_NEAR = 50;
    private static final float Z_FAR = 2000;
    private static final float FOV_LANDSCAPE = 50f;
    private static final float FOV_PORTRAIT = 60f;
    private static final float DUST_SPEED = 350000f;
    private static final float SMOKE_SPEED = 90333f;
    private static final float DUST_FLICKER_SPEED = 10000f;
    private static final float ADDITIONAL_CAMERA_SPEED = 77000f;
    /**
     * Period of timerCamera. The constructor multiplies it by speedMultiplier while that field
     * still holds its initializer value of 1.0, so the timer starts at 120000.
     */
    protected static final long CAMERA_TIMER_PERIOD = 120000L;
    public static final float DUST_SPRITE_SIZE = 0.18f;
    private static final int DUST_COUNT = 8;

    protected static final float SMOKE_SCALE = 0.75f;
    protected static final float DUST_SCALE = 0.75f;
    private static final float DUST_OFFSET_Z = 200;
    private static final float SMOKE_SOFTNESS = 0.08f;
    //endregion

    //region Static color constants
    private static final GLColor DUST_COLOR = new GLColor(20, 18, 15);
    private static final GLColor SMOKE_COLOR = new GLColor(75, 76, 92);
    private static final GLColor DUST_COLOR_BW = new GLColor(18, 18, 18); 
    private static final GLColor SMOKE_COLOR_BW = new GLColor(78, 78, 78);
    //endregion

    //region Fields
    protected float speedMultiplier = 1.0f;
    /**
     * Yaw velocity in degrees per 350 ms of frame time. It starts at 0, and the first frame snaps
     * it to plus or minus autoRotationSpeed, or leaves it at 0 when auto-rotation is off.
     */
    private float rotationImpulse;
    protected Boolean bCleanUpCache = false;
    private boolean bAutoRotate = true;
    private float autoRotationSpeed = 1;
    private Boolean bRotationImpulse = true;
    private boolean bResetScene = false;
    /**
     * Set by the texture setters, by setResetScene and by the daily randomizer. drawObjects
     * consumes it so the GL rebuild happens inside the draw call.
     */
    private Boolean bReloadScene = false;
    private Boolean bDrawVignette = true;
    private float distanceToCamera = 1;
    private Point3D cameraPosition = new Point3D();
    private Boolean bClock = false;
    private ColorMode colorMode = ColorMode.Normal;
    /**
     * Both names are spliced into asset paths such as textures/petal-<name>.pkm and
     * sphere-<name>.astc or .webp, so they must match existing asset files.
     */
    private String backgroundTexture = "1";
    private String roseTexture = "1";
    /**
     * Amplitude of the circular camera wobble: updateTimers turns it into jitterX of up to ±4 and
     * jitterY of up to ±8 degrees.
     */
    private final float CAMERA_JITTER = 8;
    protected static final float FOV_NORMAL = 1.0f;

    /**
     * Resting pitch of the rose. setYOffset moves the pitch within ±ROSE_PITCH_LIMITS of it, so
     * the pitch stays between -40 and -10 degrees.
     */
    private final float ROSE_PITCH = -25f;
    private final float ROSE_PITCH_LIMITS = 15f;
    private int rotationDirection = -1;
    private boolean bTilt = true;
    private Boolean bDrawDust = true;
    private final float CLOCK_OPACITY = 0.9f;
    /**
     * Passed as the ClockFadeIn timer period. drawClock reads that timer as a 0 to 1 phase, and
     * updateClockState treats 1 as the end of the fade.
     */
    protected final float TIME_FADE_IN_PERIOD = 2500;
    protected final float TIME_FADE_OUT_PERIOD = 500;
    protected ClockState stateClock = ClockState.FadeIn;
    protected String clockFontName = "";
    protected float clockScale = 1;
    protected boolean clockEnabled = false;
    protected TimeFormat clockTimeFormat = TimeFormat.Time24h;
    /**
     * First size argument to GaussianBlurRenderPass, which also receives the screen aspect, so the
     * blur target stays this small whatever the screen resolution.
     */
    protected final int blurredWidth = 190;
    /**
     * Blurring happens only when this flag is set and the lock screen is visible; see
     * isBlurredMode.
     */
    private boolean bBlurredLock = false;
    //endregion

    // region Objects
    protected TimersMap<Timers> timers;
    protected FullModel fmSphere;
    protected FullModel fmRose;
    protected FullModel fmStem;
    protected FullModel fmVignette;
    protected FullModel fmDustPatch;
    protected DiffuseShader shaderDiffuse;
    protected DiffuseShader shaderDiffuseNoPreprocessing;
    protected PointSpriteScaledColoredShader shaderPointSpriteScaledColored;
    protected VertexVignetteShader shaderVertexVignette;
    protected BillboardTimeShader shaderBillboard;

    protected RotatingTimer timerCamera;
    private RotatingTimer timerDustRotation;
    private RotatingTimer timerSmokeRotation;
    private RotatingTimer timerDustFlicker;
    private RotatingTimer timerAdditionalCamera;
    protected int texStemDiffuseSmall;
    protected int texStemAlphaSmall;
    protected int texPetalAlphaSmall;
    private Point3D[] dustCoordinates;

    private Dust m_dust;
    private DateTimeTvOverlay dateTimeTvOverlay;
    protected SettingsOverlay settingsOverlay;
    protected TimeTexture timeTexture;
    protected GaussianBlurRenderPass blurredRenderPass;
    protected ExternalATShader shaderEAT;

    protected NativeGLES nativeGLES;
    //endregion

    public RoseBaseRenderer(Context context, IWallpaper wallpaper) {
        super(context, wallpaper);
        bDebug = false;
        // The Dust object is built before any timers or overlays, and onSurfaceChanged later feeds
        // it the screen size.
        fillParticles();
        anglePitch = ROSE_PITCH;
        // speedMultiplier is still 1.0 here: a subclass's field initializers run only after this
        // constructor returns, so they cannot change this period.
        timerCamera = new RotatingTimer(speedMultiplier * CAMERA_TIMER_PERIOD);
        timerDustRotation = new RotatingTimer(DUST_SPEED);
        timerSmokeRotation = new RotatingTimer(SMOKE_SPEED);
        timerDustFlicker = new RotatingTimer(DUST_FLICKER_SPEED);
        timerAdditionalCamera = new RotatingTimer(ADDITIONAL_CAMERA_SPEED);

        dateTimeTvOverlay = new DateTimeTvOverlay(this);
        settingsOverlay = new SettingsOverlay(this);
        timeTexture = new TimeTexture();
        nativeGLES = new NativeGLES();
        nativeGLES.initialize();

        // Overridable. An override must still create the ClockFadeIn and ClockFadeOut entries,
        // because drawClock, updateClockState and setClockState read them.
        setupTimers();
    }

    /**
     * Builds the timer map keyed by the Timers enum. The two clock timers are registered with the
     * fade periods that the clock state machine waits on.
     */
    protected void setupTimers() {
        timers = new TimersMap<Timers>(Timers.class);
        timers.add(Timers.ClockFadeIn, TIME_FADE_IN_PERIOD, false);
        timers.add(Timers.ClockFadeOut, TIME_FADE_OUT_PERIOD, false);
    }

    private void fillParticles() {
        // Double-brace initialization: the anonymous DustConfig subclass sets its inherited fields
        // in an instance initializer. Six particles are configured here, independent of the
        // DUST_COUNT constant.
        m_dust = new Dust(this, new DustConfig() { {
            dustSpeed = DUST_SPEED;
            dustFlickerSpeed = DUST_FLICKER_SPEED;
            particlesCount = 6;
            sceneSize = new Point3D(2.0f, 5.0f, 5.0f);
            offsetX=0;  offsetY=0;  offsetZ=0;
            color = new GLColor(255, 255, 255);
            spriteSize = 0.088f;
            modelScale = 0.0001f;
        }});
    }

    protected ShaderPreprocessing[] getFragmentPreprocessing(ColorMode colorMode) {
        ShaderPreprocessing[] fragmentPreprocessing = {};
        // brightnessContrast maps each channel c to (c - 0.5) * contrast + 0.5 + brightness. With
        // contrast 1.3, c = 0.8 becomes 0.89 and c = 0.2 becomes 0.11.
        ShaderPreprocessing grayscaleFuncs = new ShaderPreprocessing("/*UNIFORMS*/",
                "vec4 grayscale(in vec4 color) {\n" +
                        "  float y = 0.299 * color.r + 0.587 * color.g + 0.114 * color.b;\n" +
                        "  return vec4(y, y, y, color.a);\n" +
                        "}\n" +
                        "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                        "{\n" +
                        "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                        "}\n");
        switch (colorMode) {
            case Grayscale: {
                fragmentPreprocessing = new ShaderPreprocessing[] {
                        grayscaleFuncs
                        ,new ShaderPreprocessing("/*POST_FRAGMENT*/", "gl_FragColor = grayscale(brightnessContrast(gl_FragColor, 0.0, 1.3));")
                };
                break;
            }
            case BlackAndWhite: {
                // The extreme settings (brightness 160, contrast 500) threshold each channel
                // before the luma step. A channel of 0.2 becomes 10.5 and a channel of 0.17
                // becomes -4.5, so the cutoff sits near 0.179 and the output is almost pure black
                // or white.
                fragmentPreprocessing = new ShaderPreprocessing[] {
                    grayscaleFuncs
                    ,new ShaderPreprocessing("/*POST_FRAGMENT*/", "gl_FragColor = grayscale(brightnessContrast(gl_FragColor, 160.0, 500.0));")
                };
                break;
            }
            case Sepia: {
                // Grayscale of a slightly brightened, lower-contrast color, multiplied by a warm
                // tint vector, so white comes out as (0.74, 0.55, 0.3).
                fragmentPreprocessing = new ShaderPreprocessing[] {
                        grayscaleFuncs
                        ,new ShaderPreprocessing("/*POST_FRAGMENT*/", "gl_FragColor = vec4(0.74, 0.55, 0.3, 1.0) * grayscale(brightnessContrast(gl_FragColor, 0.3, 0.9));")
                };
                break;
            }
            case HighContrast: {
                fragmentPreprocessing = new ShaderPreprocessing[] {
                    new ShaderPreprocessing("/*UNIFORMS*/",
                            "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                            "{\n" +
                            "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                            "}\n")
                    ,new ShaderPreprocessing("/*POST_FRAGMENT*/", "gl_FragColor = brightnessContrast(gl_FragColor, 0.0, 1.3);")
                };
                break;
            }
            case LowContrast: {
                fragmentPreprocessing = new ShaderPreprocessing[] {
                        new ShaderPreprocessing("/*UNIFORMS*/",
                                "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                                        "{\n" +
                                        "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                                        "}\n")
                        ,new ShaderPreprocessing("/*POST_FRAGMENT*/", "gl_FragColor = brightnessContrast(gl_FragColor, 0.0, 0.8);")
                };
                break;
            }
            case IsolatedColor: {
                // The gray conversion here reaches only shaders built with the colorMode
                // preprocessing. createShaders gives the rose shader the HighContrast set instead.
                fragmentPreprocessing = new ShaderPreprocessing[] {
                    grayscaleFuncs
                    ,new ShaderPreprocessing("/*POST_FRAGMENT*/", "gl_FragColor = grayscale(brightnessContrast(gl_FragColor, 0.0, 0.9));")
                };
            }
        }
        return fragmentPreprocessing;
    }

    @Override
    protected void createShaders() {
        nativeGLES.testGlExtensions();
        ShaderPreprocessing[] pp = getFragmentPreprocessing(this.colorMode);

        ShaderPreprocessing[] fs = getFragmentPreprocessing(ColorMode.HighContrast);
        // In IsolatedColor mode the rose and stem shader gets the color-preserving HighContrast
        // snippets, while shaderDiffuse, which draws the sky, gets grayscale. The rose stays in
        // color on a gray background.
        if(this.colorMode == ColorMode.IsolatedColor) {
            shaderEAT = new ExternalATShader(null, fs);
        } else {
            shaderEAT = new ExternalATShader(null, pp);
        }
        shaderDiffuse = new DiffuseShader(null,pp);
        // Built without color preprocessing. It draws the already-graded blurred image and the
        // settings overlay, so the color mode is not applied twice.
        shaderDiffuseNoPreprocessing = new DiffuseShader();
        shaderVertexVignette = new VertexVignetteShader();
        shaderPointSpriteScaledColored = new PointSpriteScaledColoredShader();
        shaderBillboard = new BillboardTimeAlphaShader();
    }

    @Override
    public void freeGLResources() {
    }

    @Override
    protected void clearCache() {
        super.clearCache();
    }

    @Override
    protected void loadModels() {
    }

    @Override
    protected void loadTextures() {
    }

    @Override
    protected void loadGLData() {
        // Clearing the flag here means a requested reset is acknowledged by the next GL data load.
        if (bResetScene) {
            bResetScene = false;
        }

        // The previous instance is passed back in. refreshScene sets fmSphere and fmRose to null
        // before a reload, while fmStem, fmVignette and fmDustPatch keep their old references.
        fmSphere = FullModel.loadModel(fmSphere, mWallpaper.getContext(), "models/sphere");
        fmRose = FullModel.loadModel(fmRose, mWallpaper.getContext(), "models/rose");
        fmStem = FullModel.loadModel(fmStem, mWallpaper.getContext(), "models/stem");


        // Black-and-white mode ignores roseTexture and always loads petal set 1.
        if (colorMode == ColorMode.BlackAndWhite) {
            fmRose.setDiffuseID(getGLLoader().loadETC1Texture("textures/petal-1.pkm"));
            fmRose.setAlphaID(getGLLoader().loadETC1Texture("textures/petal-1-alpha.pkm"));
        } else {
            fmRose.setDiffuseID(getGLLoader().loadETC1Texture("textures/petal-" + this.roseTexture + ".pkm"));
            fmRose.setAlphaID(getGLLoader().loadETC1Texture("textures/petal-" + this.roseTexture + "-alpha.pkm"));
        }

        fmStem.setDiffuseID(getGLLoader().loadETC1Texture("textures/leaves.pkm"));
        fmStem.setAlphaID(getGLLoader().loadETC1Texture("textures/leaves-alpha.pkm"));

        fmVignette = FullModel.loadModel(fmVignette, mWallpaper.getContext(), "models/vignette-round-vntao");

        fmDustPatch = FullModel.loadModel(fmDustPatch, mWallpaper.getContext(), "models/particles_20");
        fmDustPatch.setDiffuseID(getGLLoader().loadETC1Texture("textures/dust.pkm"));

        // On ES 3.2 contexts the background comes from an ASTC file; otherwise the WebP version is
        // decoded.
        if (isES32()) {
            fmSphere.setDiffuseID(getGLLoader().loadAstcRgbaTexture("textures/astc/sphere-" + this.backgroundTexture + ".astc"));
        } else {
            fmSphere.setDiffuseID(getGLLoader().loadTexture("textures/sphere-" + this.backgroundTexture + ".webp", false));
        }

        // Reduced-size leaf and petal-alpha textures used only in blurred mode, where detail would
        // be blurred away anyway.
        texStemDiffuseSmall = getGLLoader().loadETC1Texture("textures/small/leaves.pkm");
        texStemAlphaSmall = getGLLoader().loadETC1Texture("textures/small/leaves-alpha.pkm");
        texPetalAlphaSmall = getGLLoader().loadETC1Texture("textures/small/petal-alpha.pkm");

        dateTimeTvOverlay.initialize();
        settingsOverlay.initialize();
        // The clock texture takes its typeface and time format only here. setClockFont and
        // setTimeFormat therefore show up on the next GL data load.
        timeTexture.initialize(384, 128);
        timeTexture.typeface = FontHelper.getClockTypeface(this.clockFontName, mContext);
        timeTexture.timeFormat = this.clockTimeFormat;
        timeTexture.update(true);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        long systemTime = getSystemTime();
        if (rotationImpulse != 1 && rotationImpulse != -1) {
            rotationImpulse *= (1.0f - (System.currentTimeMillis() - this.lastFrameTime) / 600.0f);
            if (Math.abs(rotationImpulse) < autoRotationSpeed) {
                if (bAutoRotate) {
                    if (rotationImpulse < 0) {
                        rotationImpulse = -autoRotationSpeed;
                    } else {
                        rotationImpulse = autoRotationSpeed;
                    }
                } else {
                    rotationImpulse = 0;
                }
            }
        }

        // Caps the spin rate at 30 degrees per 350 ms. changeSpeed's ±50 is clamped here in the
        // same frame before it moves the yaw.
        if (Math.abs(rotationImpulse) > 30) {
            if (rotationImpulse < 0) {
                rotationImpulse = -30;
            } else {
                rotationImpulse = 30;
            }
        }
        if (bRotate) {
            // Degrees per 350 ms of elapsed time. An impulse of 1 turns about 2.86 degrees per
            // second, a full turn in about 126 s.
            angleYaw += rotationImpulse * ((float) (System.currentTimeMillis() - lastFrameTime) / (350f));
        }
        // Java's % keeps the sign, so a negative yaw stays within (-360, 0].
        angleYaw = angleYaw % 360;
        //iterate timers, etc
        updateTimers(systemTime, this.lastFrameTime);

        drawObjects();

        framesCount++;
        // The average fps over the whole run since the surface changed is logged every 100 frames,
        // and only when debugging is on.
        if (bDebug && (framesCount % 100 == 0)) {
            fps = framesCount * 1000 / (getSystemTime() - startTimeMillis);
            Log.d(TAG, "fps: " + fps);
        }
        this.lastFrameTime = systemTime;
        // A change of day is detected by comparing day-of-month with the previous frame. The first
        // frame only records the calendar, and a change triggers randomizeScene plus a deferred
        // reload.
        if (bRandomize) {
            Calendar c = Calendar.getInstance();
            if (prevCalendar == null) prevCalendar = c;
            if (c.get(Calendar.DAY_OF_MONTH) != prevCalendar.get(Calendar.DAY_OF_MONTH)) {
                randomizeScene();
                bReloadScene = true;
            }
            prevCalendar = c;
        }
    }

    /**
     * Advances every animation clock by the same frame interval. The Dust particles keep their own
     * timers and get the same times.
     */
    protected void updateTimers(long systemTime, long lastFrameTime) {
        timerCamera.iterate(systemTime, lastFrameTime);
        timerDustRotation.iterate(systemTime, lastFrameTime);
        timerSmokeRotation.iterate(systemTime, lastFrameTime);
        timerDustFlicker.iterate(systemTime, lastFrameTime);
        timerAdditionalCamera.iterate(systemTime, lastFrameTime);
        timers.iterate();
        m_dust.updateTimers(systemTime, lastFrameTime);
        if (bRotate) {
            // cameraTimer is a 0 to 1 phase over 25 s and t is that phase in radians. jitterX = 4
            // sin t and jitterY = 8 cos t trace an ellipse. Without rotation the jitter is zeroed
            // so the scene sits still.
            cameraTimer += (double) (systemTime - lastFrameTime) / 25000;
            cameraTimer %= 1;
            double t = cameraTimer * 6.283185f;

            jitterX = (float) (CAMERA_JITTER * Math.sin(t)) / 2;
            jitterY = (float) (CAMERA_JITTER * Math.cos(t));
        } else {
            jitterX = 0;
            jitterY = 0;
        }
        // Called last so the state machine compares timers that have already been advanced this
        // frame.
        updateClockState();
    }

    /*
        Must be implemented in subclass
     */
    protected void prepareDrawObjects(long systemTime) { }

    /**
     * Called from onDrawFrame when the day of month changes, just before bReloadScene is set.
     */
    protected void randomizeScene() { }

    /**
     * The reload runs here, inside the draw call, so setters only need to raise bReloadScene.
     */
    @Override
    protected void drawObjects() {
        long systemTime = getSystemTime();
        if (bReloadScene) {
            refreshScene();
            bReloadScene = false;
        }
        prepareDrawObjects(systemTime);
        performDrawObjects(systemTime);
    }

    /**
     * Releases the sphere, rose, stem and small textures only if a rose model exists, so a second
     * call cannot free them twice. The reload runs only if loadGLData has run before, which the
     * fmStem check detects. Before the first load the call does nothing but clear the flag.
     */
    protected void refreshScene() {
        if (fmRose != null) {
            fmSphere.freeGLResources();
            fmRose.freeGLResources();
            fmStem.freeGLResources();
            unloadTexture(texStemDiffuseSmall);
            unloadTexture(texStemAlphaSmall);
            unloadTexture(texPetalAlphaSmall);
            fmSphere = null;
            fmRose = null;
        }
        if (fmStem != null) {
            clearCache();
            loadGLData();
        }
        bReloadScene = false;
    }

    /**
     * Always binds the default framebuffer and sets the viewport first, because the blur pass
     * leaves its own framebuffer bound. The projection is rebuilt here every frame by setFOV.
     */
    protected void performDrawObjects(long systemTime) {
        GLES20.glClearColor(0.0f, 0.00f, 0.00f, 1);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        positionCamera(systemTime);
        setFOV();

        // In blurred mode the scene is rendered offscreen, blurred, and the result is drawn as a
        // textured full-screen quad. Radius factor 0.86 is used, with the smaller kernel when the
        // frame rate is limited.
        if (!isBlurredMode()) {
            drawSceneObjects(systemTime);
        } else { //blurred mode
            blurredRenderPass.activateOffscreenFBO();
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            drawSceneObjects(systemTime);

            GLES20.glDisable(GLES20.GL_BLEND);
            blurredRenderPass.blur(0.86f, isLimitFPS()? GaussianBlurRenderPass.BlurSize.KERNEL_2: GaussianBlurRenderPass.BlurSize.KERNEL_4);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, screenWidth, screenHeight);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);

            // The quad is fed from a client-side FloatBuffer. In GLES2 such pointers are read as
            // offsets when a buffer is still bound to GL_ARRAY_BUFFER, so the object VBOs must be
            // unbound first.
            shaderDiffuseNoPreprocessing.use();
            setTexture2D(0, blurredRenderPass.getTextureID(), shaderDiffuseNoPreprocessing.getSTexture());
            unbindBuffers(); //to clear buffers from objects
            drawFullScreenQuad(shaderDiffuseNoPreprocessing);
        }
    }

    /**
     * Draws a four-vertex triangle strip from the interleaved vignette buffer: 5 floats per vertex
     * (20-byte stride), position at float 0 and texcoord at float 3. The ortho matrix maps it to
     * the screen. The caller must have made the shader current and bound its texture.
     */
    protected void drawFullScreenQuad(IDiffuseShader shader) {
        Matrix.setLookAtM(mVMatrix, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0f, 10f, 0.0f, 1.0f, 0f);

        mTriangleVerticesVignette.position(0);
        GLES20.glVertexAttribPointer(shader.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, 5 * 4, mTriangleVerticesVignette);
        mTriangleVerticesVignette.position(3);
        GLES20.glEnableVertexAttribArray(shader.getRm_Vertex());
        GLES20.glVertexAttribPointer(shader.getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false, 5 * 4, mTriangleVerticesVignette);
        GLES20.glEnableVertexAttribArray(shader.getRm_TexCoord0());
        GLES20.glUniformMatrix4fv(shader.getView_proj_matrix(), 1, false, mOrthoMatrix, 0);
        //DrawQuad:
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }

    /**
     * Draw order matters. The sky comes first with back-face culling. The rose and stem follow
     * with culling off so petals and leaves show both faces. The clock, the vignette and the
     * preview-only settings overlay are drawn last over the finished image. Variable-rate shading
     * is reset around each group, and coarser rates are set only outside blurred mode.
     */
    protected void drawSceneObjects(long systemTime) {
        nativeGLES.resetVRS();

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);

        //draw scene dome
        shaderDiffuse.use();
        // Black-and-white mode skips the sky, leaving the black clear color behind the rose.
        if (colorMode != ColorMode.BlackAndWhite) {
            if (false == isBlurredMode()) {
                // The sky takes coarse shading (2x1, or 4x4 when the frame rate is limited); the
                // rose below uses 1x1, or 2x2 when limited.
                updateVRS(NativeGLES.SHADING_RATE_2X1, NativeGLES.SHADING_RATE_4X4);
            }
            drawSky();
            nativeGLES.resetVRS();
        }

        //----Rose
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);

        if (false == isBlurredMode()) {
            updateVRS(NativeGLES.SHADING_RATE_1X1, NativeGLES.SHADING_RATE_2X2);
        }

        shaderEAT.use();
        if (isBlurredMode()) {
            // Blurred mode keeps the full petal diffuse texture but uses the small alpha and leaf
            // textures.
            drawAT(fmRose, fmRose.getDiffuseID(), texPetalAlphaSmall);
            drawAT(fmStem, texStemDiffuseSmall, texStemAlphaSmall);
        } else {
            drawAT(fmRose, fmRose.getDiffuseID(), fmRose.getAlphaID());
            drawAT(fmStem, fmStem.getDiffuseID(), fmStem.getAlphaID());
        }

        nativeGLES.resetVRS();
        //----Post---
        drawClock();
        drawVignetteObject();
        WallpaperService.Engine engine = getEngine();
        if (engine != null && engine.isPreview() ) {
            settingsOverlay.drawOverlay(shaderDiffuseNoPreprocessing);
        }
        //----End Post---
    }

    @Override
    public void calculateMVPMatrix(float tx, float ty, float tz,
                                   float ax, float ay, float az,
                                   float sx, float sy, float sz) {
        Matrix.setIdentityM(mMMatrix, 0);
        Matrix.setRotateM(mMMatrix, 0, 0, 1.0f, 0.0f, 0.0f);
        rotateMatrix(mMMatrix, 0, 0, 0.0f, 1.0f, 0.0f);

        Matrix.translateM(mMMatrix, 0, tx, ty, tz);
        Matrix.scaleM(mMMatrix, 0, sx, sy, sz);
        rotateMatrix(mMMatrix, 0, ax, 1.0f, 0.0f, 0.0f);
        rotateMatrix(mMMatrix, 0, ay, 0.0f, 1.0f, 0.0f);
        rotateMatrix(mMMatrix, 0, az, 0.0f, 0.0f, 1.0f);

        // This multiplies the view matrix by the model matrix, and stores the result in the MVP matrix
        Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
    }

    /**
     * Returns early when setDrawDust turned dust off. Otherwise the particles are drawn with the
     * point-sprite shader and the dust patch model.
     */
    protected void drawDust() {
        if (!this.bDrawDust) return;
        m_dust.drawParticles(this.shaderPointSpriteScaledColored, fmDustPatch);
    }

    public void setDrawVignette(Boolean bDrawVignette) {
        this.bDrawVignette = bDrawVignette;
    }

    @Override
    protected void drawVignette() {
        Matrix.setLookAtM(mVMatrix, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0f, 10f, 0.0f, 1.0f, 0f);
        mTriangleVerticesVignette.position(0);
        GLES20.glVertexAttribPointer(shaderDiffuse.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, 5 * 4, mTriangleVerticesVignette);
        mTriangleVerticesVignette.position(3);
        GLES20.glEnableVertexAttribArray(shaderDiffuse.getRm_Vertex());
        GLES20.glVertexAttribPointer(shaderDiffuse.getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false, 5 * 4, mTriangleVerticesVignette);
        GLES20.glEnableVertexAttribArray(shaderDiffuse.getRm_TexCoord0());
        GLES20.glUniformMatrix4fv(shaderDiffuse.getView_proj_matrix(), 1, false, mOrthoMatrix, 0);
        //DrawQuad:
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }

    protected void drawSky() {
        // The look-at result is replaced at once by a pure rotation, so the sphere turns around
        // the view origin. Its pitch is half of the rose's and its yaw jitter is half as well, so
        // the background moves less than the flower.
        Matrix.setLookAtM(mVMatrix, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0f, 10f, 0.0f, 1.0f, 0f);
        //draw scenesphere
        Matrix.setIdentityM(mMMatrix, 0);
        Matrix.setRotateM(mVMatrix, 0, (anglePitch + jitterX) / 2, 1.0f, 0.0f, 0.0f);
        rotateMatrix(mVMatrix, 0, angleYaw + (jitterY / 2), 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);
        setTexture2D(0, fmSphere.getDiffuseID(), shaderDiffuse.getSTexture());
        drawDiffuseVBO(shaderDiffuse, fmSphere);
        checkGlError("drawSky");
    }

    protected void drawVignetteObject() {
        // The blend computes destination × (1 - source color). A vertex color of 0.33 keeps 67% of
        // the pixel and a color of 1 turns it black. Sepia's 0.2 keeps 80%, giving a lighter
        // vignette.
        if (bDrawVignette) {
            // multiplicative blending darkens the edges of the screen
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_COLOR);


            shaderVertexVignette.use();

            if (colorMode == ColorMode.Sepia) {
                GLES20.glUniform4f(shaderVertexVignette.getColor0(), 0.2f, 0.2f, 0.2f, 1.0f);
            } else {
                GLES20.glUniform4f(shaderVertexVignette.getColor0(), 0.33f, 0.33f, 0.33f, 1.0f);
            }
            GLES20.glUniform4f(shaderVertexVignette.getColor1(), 1f, 1f, 1f, 1.0f);
            drawVertexColorVignette(fmVignette);
        }
    }

    /**
     * The camera sits at z = -5.5 looking at the origin. The translation is applied after scaleM,
     * so it is in unscaled model units: at pitch -25 the shift is -6.25 units, which becomes
     * -0.625 after the 0.1 scale. Texture unit 0 holds the diffuse map and unit 1 the alpha map
     * for the alpha-test shader.
     */
    private void drawAT(FullModel fm, int idDiffuse, int idAlpha) {
        Matrix.setLookAtM(mVMatrix, 0, 0.0f, 0.0f, -5.5f, 0.0f, 0f, 0f, 0.0f, 1.0f, 0f);
        Matrix.setIdentityM(mMMatrix, 0);
        Matrix.setRotateM(mMMatrix, 0, anglePitch + jitterX, 1.0f, 0.0f, 0.0f);
        rotateMatrix(mMMatrix, 0, angleYaw + jitterY, 0.0f, 1.0f, 0.0f);

        Matrix.scaleM(mMMatrix, 0, 0.1f, 0.1f, 0.1f);

        Matrix.translateM(mMMatrix, 0, 0.0f, anglePitch / 4, 0.0f);

        Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);

        setTexture2D(0, idDiffuse, shaderEAT.getSTexture());
        setTexture2D(1, idAlpha, shaderEAT.getSAlpha());
        drawDiffuseVBO(shaderEAT, fm);
        checkGlError("drawAT");
    }

    /**
     * Uses the model's bound VBO with 9 floats (36 bytes) per vertex: position at offset 0 and a
     * single AO float at float 8. The index count is getNumIndeces() × 3 unsigned shorts, so that
     * method counts triangles.
     */
    protected void drawVertexColorVignette(FullModel model) {
        this.bindBuffers(model);

        GLES20.glEnableVertexAttribArray(shaderVertexVignette.getRm_Vertex());
        GLES20.glEnableVertexAttribArray(shaderVertexVignette.getRM_AO());

        GLES20.glVertexAttribPointer(shaderVertexVignette.getRm_Vertex(),
                3, GLES20.GL_FLOAT, false,
                9 * 4, 0);

        GLES20.glVertexAttribPointer(shaderVertexVignette.getRM_AO(),
                1, GLES20.GL_FLOAT, false,
                9 * 4, 8 * 4);

        GLES20.glUniformMatrix4fv(shaderVertexVignette.getView_proj_matrix(), 1, false, mOrthoMatrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3,	GLES20.GL_UNSIGNED_SHORT, 0);
        checkGlError("glDrawElements");
    }

    /**
     * Draws with whatever mMVPMatrix holds, so callers must compute the matrices first. The vertex
     * layout is 5 floats per vertex: 3 for position, then 2 for texcoord at byte offset 12.
     */
    protected void drawDiffuseVBO(IDiffuseShader shader, FullModel model) {
        this.bindBuffers(model);

        GLES20.glEnableVertexAttribArray(shader.getRm_Vertex());
        GLES20.glEnableVertexAttribArray(shader.getRm_TexCoord0());

        GLES20.glVertexAttribPointer(shader.getRm_Vertex(), 3, GLES20.GL_FLOAT, false,
                5 * 4, 0);
        GLES20.glVertexAttribPointer(shader.getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false,
                5 * 4, 3 * 4);

        GLES20.glUniformMatrix4fv(shader.getView_proj_matrix(), 1, false, mMVPMatrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3,	GLES20.GL_UNSIGNED_SHORT, 0);
        checkGlError("glDrawElements");
    }

    /**
     * Computes the model transform from the given parameters, then draws with it.
     */
    protected void drawDiffuseVBOTranslatedRotatedScaled(IDiffuseShader shader, FullModel model,
                                                         float tx, float ty, float tz,
                                                         float ax, float ay, float az,
                                                         float sx, float sy, float sz) {
        calculateMVPMatrix(tx, ty, tz, ax, ay, az, sx, sy, sz);
        drawDiffuseVBO(shader, model);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int screenWidth, int screenHeight) {
        super.onSurfaceChanged(unused, screenWidth, screenHeight);
        clearCache();
        startTimeMillis = getSystemTime();
        framesCount = 0L;
        float ratio = screenHeight > 0 ? (float) screenWidth / screenHeight : 1.0f;
        if (screenWidth >= screenHeight) {
            setFOV(mProjMatrix, FOV_LANDSCAPE, ratio, 2.0f, 250.0f);
        } else {
            setFOV(mProjMatrix, FOV_PORTRAIT, ratio, 2.0f, 250.0f);
        }
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Dust gets the shorter screen side, so sprite sizing is the same in portrait and
        // landscape.
        m_dust.updateScreenSize(Math.min(this.screenHeight, this.screenWidth));
        if (blurredRenderPass != null) {
            blurredRenderPass.freeGlData();
        }
        blurredRenderPass = new GaussianBlurRenderPass(this, blurredWidth, (float) screenWidth / screenHeight,
                getGLLoader(), isES3().booleanValue());
        blurredRenderPass.createGlData();
        lastFrameTime = getSystemTime();
    }

    /**
     * Empty hook; subclasses can move the camera each frame before the projection is set.
     */
    protected void positionCamera(double systemTime) {
    }

    /**
     * Skipped on the lock screen and in blurred mode. While fading in, with phase p from the
     * timer, s = sin(p·π/2) and opacity = 0.9·s^45, and the clock rises by 8·(1 - s). At p = 0.5
     * the opacity is about 1.7e-7; at p = 0.9 it is about 0.52 with a 0.1 offset, so the clock
     * appears late in the fade. FadeOut draws it fully transparent.
     */
    protected void drawClock() {
        if(isBlurredMode() || isLockScreenVisible())
            return;

        if(this.clockEnabled) {
            timeTexture.update();

            // Depth writes are off so the transparent billboard does not hide what is drawn later;
            // they are restored at the end.
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            int shift = 8;
            float opacity = CLOCK_OPACITY;
            // Portrait uses a narrower, lower billboard (xScale 0.51, y 1.27) than landscape (1.3,
            // 1.4).
            float xScale = screenWidth < screenHeight ? 0.51f: 1.3f;
            float y = 1.0f + (screenWidth < screenHeight ? 0.27f: 0.4f);

            if(this.stateClock == ClockState.FadeIn) {
                float phase = timers.get(Timers.ClockFadeIn);
                phase = (float) Math.sin(phase * Math.PI * 0.5);
                opacity = (float) (CLOCK_OPACITY * Math.pow(phase, 45f));
                y = y - shift * (1.0f - phase);
            } else if(this.stateClock == ClockState.FadeOut) {
                opacity = 0.0f;
            }

            shaderBillboard.use();
            setTexture2D(0, timeTexture.getTextureId(), shaderBillboard.getsTexture());

            GLES20.glUniform1f(shaderBillboard.getOpacity(), opacity);
            GLES20.glUniform2f(shaderBillboard.getScale(), 3f * this.clockScale, 1f * this.clockScale);

            shaderBillboard.draw(this, 0, y, 1.7f, xScale);

            GLES20.glDepthMask(true);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    protected void setFOV() {
        this.setFOV(this.screenWidth, this.screenHeight);
    }

    protected void setFOV(int screenWidth, int screenHeight) {
        setCameraFOV(FOV_NORMAL, screenWidth, screenHeight);
    }

    /**
     * A symmetric frustum with half-height 1 at the near plane: near = 2 - 0.4·m_zoom, so m_zoom 0
     * gives about 53 degrees vertically and m_zoom 1 (near 1.6) about 64 degrees. Raising the zoom
     * widens the view. The aspect falls back to 1 while the stored screen height is 0.
     */
    protected void setCameraFOV(float multiplier, int width, int height) {
        float nearPlane = 2.0f - (this.m_zoom * 0.4f);
        float farPlane = 250;
        float aspect;
        if (this.screenHeight > 0) {
            aspect = (float) width / (float) height;
        } else {
            aspect = 1.0f;
        }
        Matrix.frustumM(mProjMatrix, 0, -aspect, aspect, -1, 1, nearPlane, farPlane);
    }

    /**
     * Sets both flags. bReloadScene makes the next frame rebuild everything, and loadGLData then
     * clears bResetScene.
     */
    public void setResetScene(boolean bResetScene) {
        this.bResetScene = bResetScene;
        this.bReloadScene = bResetScene;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        super.onSurfaceCreated(unused, config);
        if (bCleanUpCache) {
            clearCache();
            bCleanUpCache = false;
        }
        setClockState(ClockState.FadeOut);
    }

    /**
     * The speed the swipe impulse decays back to in onDrawFrame.
     */
    public void setSpeed(float speed) {
        this.autoRotationSpeed = speed;
    }

    public void setColorMode(ColorMode colorMode) {
        this.colorMode = colorMode;
    }

    /**
     * Works only with auto-rotation on. With the default direction -1, a negative volume gives -50
     * and any other gives +50. onDrawFrame clamps that to ±30, and the sign survives the decay, so
     * it also sets the later auto-rotation direction.
     */
    public void changeSpeed(float volume) {
        if (bAutoRotate) {
            if (volume < 0) {
                this.rotationImpulse = this.rotationDirection * 50;
            } else {
                this.rotationImpulse = this.rotationDirection * -50;
            }
        }
    }

    @Override
    public void setRotationDirection(int rotationDirection) {
        this.rotationDirection = rotationDirection;
    }

    @Override
    public void setTilt(boolean tilt) {
        this.bTilt = tilt;
        if (!tilt) { // flat
            anglePitch = ROSE_PITCH;
        }
    }

    @Override
    public void setYOffset(float yOffset) {
        if (bTilt) { // up/down
            this.yOffset += yOffset / 4;
            if (this.yOffset > rotationSwipeSize) this.yOffset = rotationSwipeSize;
            if (this.yOffset < -rotationSwipeSize) this.yOffset = -rotationSwipeSize;
            anglePitch = this.ROSE_PITCH + this.yOffset / rotationSwipeSize * this.ROSE_PITCH_LIMITS;
        } else { // flat
            anglePitch = ROSE_PITCH;
        }
    }

    /**
     * The new texture is loaded at the next drawObjects through refreshScene.
     */
    public void setRoseTexture(String textureName) {
        this.roseTexture = textureName;
        this.bReloadScene = true; //reload
    }

    public void setBackgroundTexture(String textureName) {
        this.backgroundTexture = textureName;
        this.bReloadScene = true; //reload
    }

    public void setRandomize(boolean bRandomize) {
        this.bRandomize = bRandomize;
    }

    public void setAutoRotate(boolean bAutoRotate) {
        this.bAutoRotate = bAutoRotate;
    }

    public void setDrawDust(Boolean bDrawDust) {
        this.bDrawDust = bDrawDust;
    }

    /**
     * The scale is used on the next drawn clock, but the typeface itself only reaches timeTexture
     * in loadGLData.
     */
    public void setClockFont(String fontName) {
        this.clockFontName = fontName;
        this.clockScale = FontHelper.getFontSize(fontName);
    }

    public void setClockEnabled(boolean clockEnabled) {
        this.clockEnabled = clockEnabled;
    }

    /**
     * Copied into timeTexture only by loadGLData.
     */
    public void setTimeFormat(TimeFormat timeFormat) {
        this.clockTimeFormat = timeFormat;
    }

    /**
     * Entering FadeIn or FadeOut restarts that state's timer from 0. Visible restarts nothing.
     */
    private void setClockState(ClockState state) {
        if(state == ClockState.FadeIn)
            this.timers.set(Timers.ClockFadeIn, 0);
        else if(state == ClockState.FadeOut)
            this.timers.set(Timers.ClockFadeOut, 0);
        this.stateClock = state;
    }

    /**
     * FadeOut moves to FadeIn and FadeIn moves to Visible when the matching timer reads exactly 1.
     * Visible has no exit here; only the FadeOut set in onSurfaceCreated starts the cycle again.
     */
    private void updateClockState() {
        float timerClockFadeIn = timers.get(Timers.ClockFadeIn);
        float timerClockFadeOut = timers.get(Timers.ClockFadeOut);

        if(this.stateClock == ClockState.FadeIn) {
            if(timerClockFadeIn == 1)
            this.setClockState(ClockState.Visible);
        } else if(this.stateClock == ClockState.FadeOut) {
            if(timerClockFadeOut == 1)
                this.setClockState(ClockState.FadeIn);
        }
    }


    /**
     * True only when blurred lock is enabled and the lock screen is showing, so the home screen
     * always renders sharp.
     */
    protected boolean isBlurredMode() {
        return this.bBlurredLock && this.isLockScreenVisible();
    }

    public void setBlurredLock(boolean blurredLock) {
        this.bBlurredLock = blurredLock;
    }

    /**
     * Chooses the reduced shading rate when the frame rate is limited, otherwise the full one.
     */
    protected void updateVRS(int fullRate, int limitedRate) {
        if(isLimitFPS()) {
            nativeGLES.updateVRS(limitedRate);
        } else {
            nativeGLES.updateVRS(fullRate);
        }
    }

    @Override
    public void setXOffset(float xOffset) {

    }
}
