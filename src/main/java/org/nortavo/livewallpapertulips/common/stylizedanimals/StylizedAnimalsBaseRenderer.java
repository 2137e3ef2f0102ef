/*
 * Renders an animated low-poly landscape wallpaper with OpenGL ES. The scene has a texture-driven
 * animal, ground, hills, mountains, water, birds, clouds, a sun or stars, and shooting stars, plus
 * a clock billboard and a multiplicative vignette. Each frame, onDrawFrame updates the yaw impulse
 * and advances the shared TimersMap. That step also drives the clock fade state, the camera path
 * animator and the animal's animation switch. drawObjects then places the camera, sets the field
 * of view and draws the scene, either straight to the screen or through a Gaussian blur pass when
 * the lock screen shows. Colors come from a palette chosen by the dynamic time of day. setAnimal
 * and setTimeOfDay raise bResetScene, which the next loadGLData consumes before reloading.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.ColorMode;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.GaussianBlurRenderPass;
import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.MathUtils;
import org.nortavo.livewallpapertulips.common.MatrixUtils;
import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.SettingsOverlay;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.TextureAnimationChunked;
import org.nortavo.livewallpapertulips.common.TimeFormat;
import org.nortavo.livewallpapertulips.common.TimeTexture;
import org.nortavo.livewallpapertulips.common.airport.shaders.ColorShader;
import org.nortavo.livewallpapertulips.common.airport.shaders.PlaneTracesShader;
import org.nortavo.livewallpapertulips.common.camera.CameraMode;
import org.nortavo.livewallpapertulips.common.camera.CameraPathAnimator;
import org.nortavo.livewallpapertulips.common.camera.CameraPositionInterpolator;
import org.nortavo.livewallpapertulips.common.camera.CameraState;
import org.nortavo.livewallpapertulips.common.dynamictime.DynamicTimeOfDay;
import org.nortavo.livewallpapertulips.common.dynamictime.TimeOfDay;
import org.nortavo.livewallpapertulips.common.helpers.ClockState;
import org.nortavo.livewallpapertulips.common.helpers.FontHelper;
import org.nortavo.livewallpapertulips.common.shaders.AttributeDescriptor;
import org.nortavo.livewallpapertulips.common.shaders.BillboardTimeShader;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseShader;
import org.nortavo.livewallpapertulips.common.shaders.IDiffuseShader;
import org.nortavo.livewallpapertulips.common.shaders.VertexVignetteShader2;
import org.nortavo.livewallpapertulips.common.stylizedanimals.shaders.ColorAnimatedTextureChunkedShader;
import org.nortavo.livewallpapertulips.common.stylizedanimals.shaders.WaterShader;
import org.nortavo.livewallpapertulips.common.utils.TimersMap;
import org.nortavo.nativeopengles.NativeGLES;

public class StylizedAnimalsBaseRenderer extends BaseRenderer implements RendererWithExposedMethods {
    /**
     * Near and far clip distances passed to every projection setup in onSurfaceChanged and
     * setCameraFOV.
     */
    protected static final float Z_NEAR = 50;
    protected static final float Z_FAR = 10000;
    /**
     * Camera height and orbit radius are used only in CameraMode.Rotating, where the camera
     * circles the origin.
     */
    protected static final float CAMERA_HEIGHT = 40;
    protected static final float CAMERA_DISTANCE = 200;
    /**
     * Multiplier on the landscape or portrait base angle in setCameraFOV; 1 leaves the base angle
     * unchanged.
     */
    protected static final float FOV_NORMAL = 1;
    protected static final float FOV_LANDSCAPE = 45;
    protected static final float FOV_PORTRAIT = 60;
    /**
     * Extra field of view added during a camera transition, scaled by sin² of the transition
     * timer, so it peaks mid-transition.
     */
    protected static final float FOV_TRANSITION = 20;
    /**
     * Cycle lengths for the entries registered in setupTimers; the draw code reads each timer back
     * as a phase in the range 0 to 1.
     */
    private static final float CAMERA_PERIOD = 34000;
    private static final float CLOUDS1_PERIOD = 350000;
    private static final float CLOUDS2_PERIOD = 400000;
    private static final float WATER_PERIOD = 2500;
    private static final float BIRD_WINGS1_PERIOD = 1000;
    private static final float BIRD_WINGS2_PERIOD = 900;
    private static final float ANIMAL_ANIM_PERIOD = 6000;
    private static final float SHOOTING_STAR_PERIOD = 1000;
    private static final float BIRD_FLIGHT_PERIOD = 25000;
    protected static final float BIRD_SCALE = 0.15f;
    /**
     * Radius of the circles the birds fly on, around the per-bird centers given in drawBirds.
     */
    private static final float BIRD_FLIGHT_RADIUS = 550;
    /**
     * Passed to CameraPathAnimator in the constructor to configure its path speed, minimum shot
     * length and transition length.
     */
    private static final float CAMERA_SPEED = 1000000.0f;
    private static final float CAMERA_TRANSITION_PERIOD = 1400.0f;
    private static final float CAMERA_MIN_DURATION = 14000.0f;
    /**
     * Base impulse set by changeSpeed in Rotating mode, before division by the normalized
     * auto-rotation speed.
     */
    private static final float CAMERA_ROTATION_IMPULSE = 6;
    private final boolean bAutoRotate = true;
    /**
     * Auto-rotation speed; onDrawFrame divides it by speedMultiplier to get the smallest magnitude
     * the decaying rotationImpulse settles at.
     */
    private final float autoRotationSpeed = 0.9f;

    /**
     * Vertex attribute layouts keyed by the shader's position attribute location. Each holds 3
     * half-float components with a stride of Short.SIZE / 8 * 4 = 8 bytes and offset 0.
     * createShaders fills them once the shaders exist, and the drawModel calls for the color and
     * water shaders pass them in.
     */
    private final Map<Integer, AttributeDescriptor> attribsColorFp16 = new HashMap<Integer, AttributeDescriptor>();
    private final Map<Integer, AttributeDescriptor> attribsWaterFp16 = new HashMap<Integer, AttributeDescriptor>();

    /**
     * Set by setResetScene, setTimeOfDay and setAnimal; loadGLData frees the old animal model and
     * textures when this is true, then clears it.
     */
    protected boolean bResetScene = false;

    /**
     * One fp16 position texture per animation of the current animal, indexed by
     * Config.currentAnimalAnimation; loadGLData rebuilds it.
     */
    protected int[] texturesAnimalAnims;

    protected Boolean bDrawVignette = true;
    private FullModel fmGround1;
    private FullModel fmGround2;
    private FullModel fmHills;
    private FullModel fmMountainsBright;
    private FullModel fmMountainsDark;
    private FullModel fmCenterRockBright;
    private FullModel fmCenterRockDark;
    private FullModel fmWater;
    private FullModel fmWaterHighlight;
    private FullModel fmSun;
    private FullModel fmClouds1;
    private FullModel fmClouds2;
    private FullModel fmAnimalAnimated;
    private FullModel fmSunSmall;
    private FullModel fmStars;
    protected ColorMode colorMode = ColorMode.Normal;
    protected DiffuseShader shaderDiffuseNoPreprocessing;
    private ColorShader shaderColor;
    private WaterShader shaderWater;
    private ColorAnimatedTextureChunkedShader shaderAnimated;
    private int textureBirdAnim;
    private FullModel fmBird;
    private FullModel fmShootingStar;
    private PlaneTracesShader shaderShootingStar;
    protected boolean bReloadScene = false;
    protected FullModel fmVignette;
    /**
     * Signed yaw speed factor. onDrawFrame decays it toward ±autoRotationSpeed / speedMultiplier
     * and clamps it to ±30; changeSpeed sets it.
     */
    private float rotationImpulse;
    private final DynamicTimeOfDay dynamicTimeOfDay = new DynamicTimeOfDay();
    /**
     * Latch that makes updateTimers pick a new animal animation only once per AnimalAnimation
     * cycle.
     */
    private boolean randomizedAnimation = false;

    /**
     * Per-frame scratch positions for the six birds; getBirdPosition writes only x and y, and they
     * are reused to avoid allocating each frame.
     */
    protected final Point3D bird1 = new Point3D(), bird2 = new Point3D(), bird3 = new Point3D();
    protected final Point3D bird4 = new Point3D(), bird5 = new Point3D(), bird6 = new Point3D();
    /**
     * Texture layout of the bird wing animation, shared by all six birds.
     */
    private final TextureAnimationChunked animationBird = new TextureAnimationChunked(133, 133, 3);
    /**
     * Scratch points for the shooting star: start and end of its path and its rotation, first in
     * radians, then converted to degrees.
     */
    protected final Point3D start = new Point3D();
    protected final Point3D end = new Point3D();
    protected final Point3D rot = new Point3D();
    /**
     * Start and end angles around the scene of the current shooting star's path; drawShootingStar
     * re-randomizes them at the start of each cycle.
     */
    protected float starAngle = 0;
    protected float starAngle2 = (float)Math.PI / 10.0f;

    protected CameraMode cameraMode = CameraMode.RandomPositions;
    protected BillboardTimeShader shaderBillboard;
    protected VertexVignetteShader2 shaderVignette2;

    protected TimersMap<Timers> timers;
    protected float speedMultiplier = 1.0f;
    protected Boolean bCleanUpCache = false;

    /**
     * Width handed to GaussianBlurRenderPass when onSurfaceChanged rebuilds it; the height follows
     * from the screen aspect ratio.
     */
    protected final int blurredWidth = 190;
    protected GaussianBlurRenderPass blurredRenderPass;
    private boolean bBlurredLock = true;
    /**
     * Set in onSurfaceChanged when the shorter screen side is under 801 pixels.
     */
    protected boolean bLowEndDevice = false;

    /**
     * Clock opacity: the low value applies at dawn, dusk and night, the high value at any other
     * time of day.
     */
    private final float
            CLOCK_OPACITY_HIGH = 0.33f,
            CLOCK_OPACITY_LOW = 0.2f;
    /**
     * Lengths of the clock fade timers. They are registered with false, and updateClockState waits
     * for them to equal exactly 1, so the state machine relies on them stopping at 1 rather than
     * wrapping.
     */
    protected final float
            TIME_FADE_IN_PERIOD = 3000.0f,
            TIME_FADE_OUT_PERIOD = 400.0f;
    /**
     * Clock fade state: FadeOut moves to FadeIn, then FadeIn moves to Visible, as driven by
     * updateClockState.
     */
    protected ClockState stateClock = ClockState.FadeIn;
    protected String clockFontName = "";
    protected float clockScale = 1.0f;
    protected boolean clockEnabled = true;
    protected TimeFormat clockTimeFormat = TimeFormat.Time24h;
    protected final NativeGLES nativeGLES;
    /**
     * Camera eye position, written only in RandomPositions mode; drawClock reads it to scale the
     * clock by distance.
     */
    protected float[] cameraPosition;
    /**
     * World position of the clock billboard, recomputed by positionCamera every frame.
     */
    protected float[] billboardPosition;
    private final CameraPathAnimator cameraAnimator;
    protected final SettingsOverlay settingsOverlay;

    protected TimeTexture timeTexture;

    /**
     * Creates and initializes the native GLES helper, hands the camera animator its camera list,
     * and registers all timers. The min-duration coefficient set here, 2× speed, is replaced by
     * 3.5× speed in onSurfaceCreated.
     */
    public StylizedAnimalsBaseRenderer(Context context, IWallpaper wallpaper) {
        super(context, wallpaper);
        bDebug = false;
        nativeGLES = new NativeGLES();
        nativeGLES.initialize();
        cameraPosition = new float[3];
        billboardPosition = new float[3];
        cameraAnimator = new CameraPathAnimator(CAMERA_SPEED, CAMERA_MIN_DURATION, CAMERA_TRANSITION_PERIOD);
        cameraAnimator.setCameras(Cameras.CAMERAS);
        cameraAnimator.setMinDurationCoefficient(speedMultiplier * 2.0f);
        settingsOverlay = new SettingsOverlay(this);
        timeTexture = new TimeTexture();
        setupTimers();
    }

    /**
     * Registers every animation timer with its period. The two clock fade timers get a third
     * argument of false, which sets them apart from the cycling timers.
     */
    protected void setupTimers() {
        timers = new TimersMap<Timers>(Timers.class);
        timers.add(Timers.Clouds1, CLOUDS1_PERIOD);
        timers.add(Timers.Clouds2, CLOUDS2_PERIOD);
        timers.add(Timers.Water, WATER_PERIOD);
        timers.add(Timers.BirdWings1, BIRD_WINGS1_PERIOD);
        timers.add(Timers.BirdWings2, BIRD_WINGS2_PERIOD);
        timers.add(Timers.AnimalAnimation, ANIMAL_ANIM_PERIOD);
        timers.add(Timers.ShootingStar, SHOOTING_STAR_PERIOD);
        timers.add(Timers.BirdsFly, BIRD_FLIGHT_PERIOD);
        timers.add(Timers.Camera, CAMERA_PERIOD);
        timers.add(Timers.ClockFadeIn, TIME_FADE_IN_PERIOD, false);
        timers.add(Timers.ClockFadeOut, TIME_FADE_OUT_PERIOD, false);
    }

    /**
     * Same as the two-argument form, with the adjusted color written back to gl_FragColor.
     */
    protected ShaderPreprocessing[] getFragmentPreprocessing() {
        return getFragmentPreprocessing(false);
    }

    protected ShaderPreprocessing[] getFragmentPreprocessing(boolean needUserFrameColorInPostFragmentStage) {
        String outputColor = needUserFrameColorInPostFragmentStage ? "fragColor" : "gl_FragColor";
        switch (colorMode) {
            case Grayscale:
                return new ShaderPreprocessing[]{
                        new ShaderPreprocessing("/*UNIFORMS*/", "vec4 grayscale(in vec4 color) {\n" +
                                "  float y = 0.299 * color.r + 0.587 * color.g + 0.114 * color.b;\n" +
                                "  return vec4(y, y, y, color.a);\n" +
                                "}\n" +
                                "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                                "{\n" +
                                "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                                "}\n"),
                        new ShaderPreprocessing("/*POST_FRAGMENT*/", outputColor + " = grayscale(brightnessContrast(" + outputColor + ", 0.2, 1.1));"),
                };
            case BlackAndWhite:
                return new ShaderPreprocessing[]{
                        new ShaderPreprocessing("/*UNIFORMS*/", "vec4 grayscale(in vec4 color) {\n" +
                                "  float y = 0.299 * color.r + 0.587 * color.g + 0.114 * color.b;\n" +
                                "  return vec4(y, y, y, color.a);\n" +
                                "}\n" +
                                "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                                "{\n" +
                                "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                                "}\n"),
                        new ShaderPreprocessing("/*POST_FRAGMENT*/", outputColor + " = grayscale(brightnessContrast(" + outputColor + ", 100.0, 600.0));"),
                };
            case Sepia:
                return new ShaderPreprocessing[]{
                        new ShaderPreprocessing("/*UNIFORMS*/", "vec4 grayscale(in vec4 color) {\n" +
                                "  float y = 0.299 * color.r + 0.587 * color.g + 0.114 * color.b;\n" +
                                "  return vec4(y, y, y, color.a);\n" +
                                "}\n" +
                                "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                                "{\n" +
                                "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                                "}\n"),
                        new ShaderPreprocessing("/*POST_FRAGMENT*/", outputColor + " = vec4(0.74, 0.55, 0.3, 1.0) * grayscale(brightnessContrast(" + outputColor + ", 0.3, 0.9));"),
                };
            case HighContrast:
                return new ShaderPreprocessing[]{
                        new ShaderPreprocessing("/*UNIFORMS*/", "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                                "{\n" +
                                "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                                "}\n"),
                        new ShaderPreprocessing("/*POST_FRAGMENT*/", outputColor + " = brightnessContrast(" + outputColor + ", 0.1, 1.4);"),
                };
            case LowContrast:
                return new ShaderPreprocessing[]{
                        new ShaderPreprocessing("/*UNIFORMS*/", "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                                "{\n" +
                                "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                                "}\n"),
                        new ShaderPreprocessing("/*POST_FRAGMENT*/", outputColor + " = brightnessContrast(" + outputColor + ", 0.0, 0.8);"),
                };
            case LimitedColors:
                return new ShaderPreprocessing[]{
                        new ShaderPreprocessing("/*UNIFORMS*/", "vec4 reduceColors(in vec4 color, in float colors) {\n" +
                                "  return floor(color * colors + 0.5) / colors;\n" +
                                "}\n" +
                                "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                                "{\n" +
                                "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                                "}\n"),
                        new ShaderPreprocessing("/*POST_FRAGMENT*/", outputColor + " = reduceColors(brightnessContrast(" + outputColor + ", 0.15, 1.5), 2.0);"),
                };
        }
        // No color filter: an empty array leaves the shader source unchanged.
        return new ShaderPreprocessing[0];
    }


    @Override
    protected void createShaders() {
        // Probes GL extensions before any shader is built; the native helper later uses them to
        // set variable rate shading.
        nativeGLES.testGlExtensions();
        shaderDiffuseNoPreprocessing = new DiffuseShader();
        shaderColor = new ColorShader();
        shaderWater = new WaterShader();
        shaderAnimated = new ColorAnimatedTextureChunkedShader();
        shaderShootingStar = new PlaneTracesShader();
        shaderVignette2 = new VertexVignetteShader2();
        shaderBillboard = new BillboardTimeShader();
        // Attribute locations are known only after the shaders are built, so the fp16 layout maps
        // are filled here rather than at field setup.
        attribsColorFp16.put(shaderColor.getRm_Vertex(), new AttributeDescriptor(3, GLES30.GL_HALF_FLOAT, false, Short.SIZE / 8 * 4, 0));
        attribsWaterFp16.put(shaderWater.getRm_Vertex(), new AttributeDescriptor(3, GLES30.GL_HALF_FLOAT, false, Short.SIZE / 8 * 4, 0));
    }


    @Override
    protected void clearCache() {
        super.clearCache();
        // Asks the VM to collect garbage after the base class drops its cached data.
        System.gc();
    }

    @Override
    protected void loadModels() {
    }

    /**
     * Uploads textures and models on the GL thread: one fp16 texture per animation of the current
     * animal, one for the bird, then every scene model. The animal model path comes from the
     * current AnimalConfig name, so Config.currentAnimal must be valid when this runs.
     */
    @Override
    protected void loadGLData() {
        // On a reset, the previous animal's model and all its animation textures are freed before
        // the new animal's are loaded, so a switch does not keep both sets on the GPU.
        if (bResetScene) {
            clearCache();
            if (fmAnimalAnimated != null) {
                fmAnimalAnimated.freeGLResources();
                fmAnimalAnimated = null;
                for (int texture : texturesAnimalAnims) {
                    getGLLoader().unloadTexture(texture);
                }
            }
            System.gc();
            bResetScene = false;
        }
        AnimalConfig config = Config.animals[Config.currentAnimal];
        texturesAnimalAnims = new int[config.animations.length];
        for (int i = 0; i < config.animations.length; i++) {
            NamedAnimation animation = config.animations[i];
            texturesAnimalAnims[i] = getGLLoader().loadFp16Texture("textures/" + config.name + "/" + animation.name + "/animal.rgb.fp16", animation.animation.getTextureWidth(), animation.animation.getTextureHeight(), GLES20.GL_NEAREST, GLES20.GL_NEAREST, true, 3);
        }
        textureBirdAnim = getGLLoader().loadFp16Texture("textures/bird.rgb.fp16", animationBird.getTextureWidth(), animationBird.getTextureHeight(), GLES20.GL_NEAREST, GLES20.GL_NEAREST, true, 3);
        fmCenterRockBright = FullModel.loadModel(fmCenterRockBright, mWallpaper.getContext(), "models/center_rock_bright");
        fmCenterRockDark = FullModel.loadModel(fmCenterRockDark, mWallpaper.getContext(), "models/center_rock_dark");
        fmClouds1 = FullModel.loadModel(fmClouds1, mWallpaper.getContext(), "models/clouds");
        fmClouds2 = FullModel.loadModel(fmClouds2, mWallpaper.getContext(), "models/clouds_2");
        fmAnimalAnimated = FullModel.loadModel(fmAnimalAnimated, mWallpaper.getContext(), "models/" + config.name + "-Idle");
        fmMountainsBright = FullModel.loadModel(fmMountainsBright, mWallpaper.getContext(), "models/mountains_bright");
        fmMountainsDark = FullModel.loadModel(fmMountainsDark, mWallpaper.getContext(), "models/mountains_dark");
        fmGround1 = FullModel.loadModel(fmGround1, mWallpaper.getContext(), "models/ground_1");
        fmGround2 = FullModel.loadModel(fmGround2, mWallpaper.getContext(), "models/ground_2");
        fmHills = FullModel.loadModel(fmHills, mWallpaper.getContext(), "models/hills");
        fmWater = FullModel.loadModel(fmWater, mWallpaper.getContext(), "models/water");
        fmWaterHighlight = FullModel.loadModel(fmWaterHighlight, mWallpaper.getContext(), "models/water_highlights");
        fmBird = FullModel.loadModel(fmBird, mWallpaper.getContext(), "models/bird1");
        fmSun = FullModel.loadModel(fmSun, mWallpaper.getContext(), "models/sun");
        fmSunSmall = FullModel.loadModel(fmSunSmall, mWallpaper.getContext(), "models/sun_small");
        fmStars = FullModel.loadModel(fmStars, mWallpaper.getContext(), "models/stars");
        fmShootingStar = FullModel.loadModel(fmShootingStar, mWallpaper.getContext(), "models/shooting_star");
        fmVignette = FullModel.loadModel(fmVignette, mWallpaper.getContext(), "models/vignette-round-vntao");

        // Sets up the clock texture at 384×128 and the settings overlay after the models are
        // loaded.
        timeTexture.initialize(384, 128);
        settingsOverlay.initialize();
    }

    /**
     * Per-frame entry point. It updates the yaw from rotationImpulse, advances the timers, draws,
     * optionally logs the frame rate, then stores curTime for the next frame's delta and calls
     * syncFPS.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        long curTime = getSystemTime();


        // The impulse decays by a factor of 1 − dt/600, for example 0.973 at dt = 16. It then
        // snaps to ±autoRotationSpeed / speedMultiplier once it falls below that. Starting from 0,
        // the first frame therefore sets it to +0.9 at speed 1. Exact ±1 values skip the decay.
        if (rotationImpulse != 1 && rotationImpulse != -1) {
            rotationImpulse *= 1 - ((System.currentTimeMillis() - lastFrameTime) / 600.0f);
            if (Math.abs(rotationImpulse) < autoRotationSpeed / speedMultiplier) {
                if (rotationImpulse < 0) {
                    rotationImpulse = -(autoRotationSpeed / speedMultiplier);
                } else {
                    rotationImpulse = (autoRotationSpeed / speedMultiplier);
                }
            }
        }
        if (Math.abs(rotationImpulse) > 30) {
            if (rotationImpulse < 0) {
                rotationImpulse = -30;
            } else {
                rotationImpulse = 30;
            }
        }
        // Yaw advances by dt/350 · impulse · speedMultiplier degrees. At the auto speed, the speed
        // terms cancel, giving 16/350 · 0.9 ≈ 0.041 per 16 ms frame whatever the speed.
        angleYaw += (System.currentTimeMillis() - lastFrameTime) / 350.0f * rotationImpulse * speedMultiplier;
        angleYaw %= 360.0f;

        updateTimers(curTime, lastFrameTime);
        drawObjects();
        framesCount++;
        if (bDebug && framesCount % 100 == 0) {
            fps = 1000 * framesCount / (getSystemTime() - startTimeMillis);
            Log.d(TAG, "fps: " + fps);
        }
        lastFrameTime = curTime;
        syncFPS();
    }

    /**
     * Advances all timers, then updates the clock fade state and the camera path. The animation
     * latch arms when the AnimalAnimation phase passes 0.98 and resets once it wraps below. That
     * gives one new random animation per cycle, picked while drawAnimal holds the final pose.
     */
    protected void updateTimers(long curTime, long lastFrameTime) {
        timers.iterate();
        updateClockState();
        cameraAnimator.animate(curTime);

        if (timers.get(Timers.AnimalAnimation) > 0.98) {
            if (!randomizedAnimation) {
                randomizeAnimalAnimation();
                randomizedAnimation = true;
            }
        } else {
            randomizedAnimation = false;
        }
    }


    /**
     * Picks the next animation index for the current animal through MathUtils.nextRandom, given
     * the animation count and the current index.
     */
    private void randomizeAnimalAnimation() {
        Config.currentAnimalAnimation = MathUtils.nextRandom(Config.animals[Config.currentAnimal].animations.length, Config.currentAnimalAnimation);
    }


    /**
     * Builds the view matrix with +Z up and places the clock billboard. In RandomPositions mode
     * both come from the animator's interpolator. In Rotating mode the camera orbits the origin at
     * CAMERA_DISTANCE and CAMERA_HEIGHT, with the billboard fixed at (0, 0, 20).
     */
    protected void positionCamera(double timer) {
        if (cameraMode == CameraMode.RandomPositions) {
            CameraPositionInterpolator positionInterpolator = cameraAnimator.getPositionInterpolator();
            Point3D camera = positionInterpolator.getCameraPosition();
            Point3D look = positionInterpolator.getCameraRotation();
            Matrix.setLookAtM(mVMatrix, 0,
                    camera.x, camera.y, camera.z,
                    look.x, look.y, look.z,
                    0, 0, 1);
            cameraPosition[0] = camera.x;
            cameraPosition[1] = camera.y;
            cameraPosition[2] = camera.z;

            // The interpolation runs backwards when the path is reversed, so the clock distance
            // follows the camera's direction of travel.
            double reverseTimer = positionInterpolator.getReverse() ? 1.0 - positionInterpolator.getTimer() : positionInterpolator.getTimer();
            ClockConfig clockConfig = Cameras.BILLBOARDS[cameraAnimator.getCameraIndex()];
            // Worked example: with startDistance 100, endDistance 200 and a timer of 0.25, the
            // billboard sits 125 units along the view direction.
            float distance = (float) (clockConfig.startDistance + (clockConfig.endDistance - clockConfig.startDistance) * reverseTimer);
            float height = (float) (clockConfig.startHeight + (clockConfig.endHeight - clockConfig.startHeight) * reverseTimer);
            // Normalizes the look direction, scales it to the interpolated distance and offsets it
            // from the camera in X and Y. Z is set to the absolute interpolated height, not offset
            // from the camera.
            billboardPosition[0] = look.x - camera.x;
            billboardPosition[1] = look.y - camera.y;
            billboardPosition[2] = look.z - camera.z;
            MatrixUtils.normalize(billboardPosition);
            MatrixUtils.scalarMultiply(billboardPosition, distance);
            billboardPosition[0] += camera.x;
            billboardPosition[1] += camera.y;
            billboardPosition[2] = height;

        } else {
            // Each yaw degree is two orbit degrees. For example, angleYaw 45 gives rad = π/2,
            // putting the camera at (200, 0, 40).
            double rad = (2.0f * angleYaw / 360d * (2 * Math.PI));
            double sx = Math.sin(rad);
            double sy = Math.cos(rad);
            Matrix.setLookAtM(mVMatrix, 0, (float) (sx * CAMERA_DISTANCE), (float) (sy * CAMERA_DISTANCE), CAMERA_HEIGHT, 0, 0, 0, 0, 0, 1);
            billboardPosition[0] = 0;
            billboardPosition[1] = 0;
            billboardPosition[2] = 20;
        }
    }


    /**
     * Both phases use one timestamp so the camera and the draw agree within a frame.
     */
    @Override
    protected void drawObjects() {
        long curTime = getSystemTime();
        prepareDrawObjects(curTime);
        performDrawObjects(curTime);
    }

    protected void prepareDrawObjects(long curTime) {
        // Updates the time of day first so getColors, the camera and the FOV all use this frame's
        // palette and state.
        dynamicTimeOfDay.updateTimeOfDay();
        positionCamera(curTime);
        setFOV();
    }

    /**
     * Sets the sky color as the clear color; glClear uses it for both the screen and the offscreen
     * blur target.
     */
    protected void clearColor() {
        float[] skyColor = getColors().sky;
        GLES20.glClearColor(skyColor[0], skyColor[1], skyColor[2], 1.0f);
    }

    /**
     * Without blur, the scene is drawn straight to the default framebuffer. In blurred mode it is
     * drawn into the blur pass's offscreen target and blurred with a smaller kernel when FPS is
     * limited. The default framebuffer and full-screen viewport are then rebound, and the blurred
     * texture is drawn as a full-screen quad.
     */
    protected void performDrawObjects(long curTime) {
        nativeGLES.resetVRS();

        clearColor();
        GLES20.glColorMask(true, true, true, true);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        positionCamera(curTime);
        setFOV();
        if (!isBlurredMode()) {
            drawSceneObjects(curTime);
        } else {
            blurredRenderPass.activateOffscreenFBO();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);

            drawSceneObjects(curTime);

            nativeGLES.resetVRS();
            blurredRenderPass.blur(0.86f, isLimitFPS() ? GaussianBlurRenderPass.BlurSize.KERNEL_2 : GaussianBlurRenderPass.BlurSize.KERNEL_3);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, screenWidth, screenHeight);

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            shaderDiffuseNoPreprocessing.use();
            setTexture2D(0, blurredRenderPass.getTextureID(), shaderDiffuseNoPreprocessing.getSTexture());
            // Client-side vertex arrays are used for the quad, so any bound buffers are released
            // first.
            unbindBuffers();
            drawFullScreenQuad(shaderDiffuseNoPreprocessing);
        }
        nativeGLES.resetVRS();

        // The settings overlay is drawn only when the engine is the wallpaper preview.
        WallpaperService.Engine engine = getEngine();
        if (engine != null && engine.isPreview()) {
            settingsOverlay.drawOverlay(shaderDiffuseNoPreprocessing);
        }

    }

    /**
     * Draws the opaque scene at a coarse 4×4 shading rate, then resets the rate so the clock text
     * renders at full rate. The vignette is forced on in blurred mode. It is drawn without depth
     * testing, using GL_ZERO / GL_SRC_COLOR blending: the framebuffer color is multiplied by the
     * vignette color, which darkens the edges. Depth testing is restored afterwards.
     */
    protected void drawSceneObjects(long curTime) {
        updateVRS(NativeGLES.SHADING_RATE_4X4, NativeGLES.SHADING_RATE_4X4);
        drawAnimal();
        drawHill();
        drawGrounds();
        drawMountains();
        drawWater();
        drawBirds();
        drawClouds();
        drawSkyObjects();
        drawShootingStars();
        nativeGLES.resetVRS();
        drawClock();
        if (bDrawVignette || isBlurredMode()) {
            updateVRS(NativeGLES.SHADING_RATE_1X1, NativeGLES.SHADING_RATE_2X2);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_SRC_COLOR);
            drawVignetteObject();
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Draws the large or small sun, as the palette selects, in the sun color. Stars are drawn only
     * when the palette enables them; the color uniform is reset before each draw.
     */
    protected void drawSkyObjects() {
        float[] suncolor = getColors().sun;
        float[] starsColor = getColors().stars;
        boolean bDrawStars = getColors().drawStars;
        boolean bDrawSmallSun = getColors().drawSmallSun;

        shaderColor.use();
        GLES20.glUniform4f(shaderColor.getColor(), suncolor[0], suncolor[1], suncolor[2], 1);
        if (bDrawSmallSun) {
            shaderColor.drawModel(this, fmSunSmall, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);
        } else {
            shaderColor.drawModel(this, fmSun, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);
        }
        if (bDrawStars) {
            GLES20.glUniform4f(shaderColor.getColor(), starsColor[0], starsColor[1], starsColor[2], 1);
            shaderColor.drawModel(this, fmStars, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);
        }
    }


    /**
     * Shooting stars appear only in palettes that are not daytime, tinted with the cloud color.
     */
    protected void drawShootingStars() {
        float[] cloudsColor = getColors().clouds;
        if (getColors().isDay) {
            return;
        }

        shaderShootingStar.use();
        GLES20.glUniform4f(shaderShootingStar.getColor(), cloudsColor[0], cloudsColor[1], cloudsColor[2], 1);
        drawShootingStar(0);
    }


    /**
     * The clock is skipped in blurred mode, while the lock screen shows, or when disabled. It
     * draws additively (ONE, ONE) with depth writes off, and both are restored at the end.
     */
    protected void drawClock() {
        if (isBlurredMode() || isLockScreenVisible() || !clockEnabled) {
            return;
        }
        timeTexture.update();
        GLES20.glDepthMask(false);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        float opacity = getClockOpacity();
        ClockConfig clockConfig = Cameras.BILLBOARDS[cameraAnimator.getCameraIndex()];
        float x = billboardPosition[0];
        float y = billboardPosition[1];
        float z = billboardPosition[2];
        // Equals baseScale · distance / startDistance. A clock twice its start distance from the
        // camera is drawn twice as large, keeping a similar on-screen size.
        float scale = (float) (clockConfig.baseScale * ((Math.sqrt(Math.pow(cameraPosition[0] - billboardPosition[0], 2) + Math.pow(cameraPosition[1] - billboardPosition[1], 2) + Math.pow(cameraPosition[2] - billboardPosition[2], 2)) - clockConfig.startDistance) / clockConfig.startDistance + 1));
        if (stateClock == ClockState.FadeIn) {
            // The phase is sin(t·π/2) raised to the 45th power, so opacity stays near zero for
            // most of the fade: t = 0.5 gives about 1.7e-7 and t = 0.9 about 0.57. Meanwhile the
            // billboard drops from 1000 units above its resting height.
            float phase = (float) Math.sin(timers.get(Timers.ClockFadeIn) * Math.PI * 0.5f);
            opacity *= Math.pow(phase, 45);
            z += 1000 * (1 - phase);
        } else if (stateClock == ClockState.FadeOut) {
            opacity = 0.0f;
        }
        // Rotating mode uses a fixed scale, because cameraPosition is only updated in
        // RandomPositions mode.
        if (cameraMode == CameraMode.Rotating) {
            scale = 16.0f;
        }
        shaderBillboard.use();
        setTexture2D(0, timeTexture.getTextureId(), shaderBillboard.getsTexture());
        GLES20.glUniform1f(shaderBillboard.getOpacity(), opacity);
        GLES20.glUniform2f(shaderBillboard.getScale(), 3.0f * clockScale, clockScale);
        shaderBillboard.draw(this, x, y, z, scale);
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * During the first 5% of each ShootingStar cycle nothing is drawn, and a new path is picked
     * every frame. The start angle is random in [0, 2π), and the end angle leads it by 0.08π to
     * 0.28π. After that, the star moves linearly from radius 3000 at height 2000 down to height 0.
     */
    protected void drawShootingStar(float offset) {
        float startBackup = starAngle;
        float endBackup = starAngle2;
        float transition = (float) ((timers.get(Timers.ShootingStar) + offset) % 1f);
        if (transition < 0.05f) {
            starAngle = (float) (Math.random() * (float) Math.PI * 2.0f);
            starAngle2 = starAngle + ((float) (Math.random()) + 0.4f) * (float) Math.PI / 5.0f;
            return;
        }
        start.x = (float) Math.sin(startBackup) * 3000;
        start.y = (float) Math.cos(startBackup) * 3000;
        start.z = 2000;
        end.x = (float) Math.sin(endBackup) * 3000;
        end.y = (float) Math.cos(endBackup) * 3000;
        end.z = 0;
        MathUtils.angleBetweenPoints(start, end, rot);
        // Turns the direction angles by a quarter turn on X and Y, then converts them from radians
        // to degrees (57.2958 ≈ 180/π) for drawModel.
        rot.x += Math.PI / 2;
        rot.y += Math.PI / 2;
        float x = start.x + (end.x - start.x) * transition;
        float y = start.y + (end.y - start.y) * transition;
        float z = start.z + (end.z - start.z) * transition;
        rot.x *= 57.2958f;
        rot.y *= 57.2958f;
        rot.z *= 57.2958f;
        shaderShootingStar.drawModel(this, fmShootingStar, x, y, z, rot.x, rot.y, rot.z, 1, 1, 1);
    }

    /**
     * Both cloud layers spin about Z by −360° per timer period. With periods of 350000 and 400000
     * they slowly drift relative to each other.
     */
    protected void drawClouds() {
        float[] cloudsColor = getColors().clouds;

        float rotClouds1 = timers.get(Timers.Clouds1) * -6.2831855f * 57.2958f;
        float rotClouds2 = timers.get(Timers.Clouds2) * -6.2831855f * 57.2958f;

        shaderColor.use();
        GLES20.glUniform4f(shaderColor.getColor(), cloudsColor[0], cloudsColor[1], cloudsColor[2], 1);
        shaderColor.drawModel(this, fmClouds1, 0, 0, 0, 0, 0, rotClouds1, 1, 1, 1, attribsColorFp16);
        shaderColor.drawModel(this, fmClouds2, 0, 0, 0, 0, 0, rotClouds2, 1, 1, 1, attribsColorFp16);
    }

    /**
     * Birds appear only in daytime palettes. Three follow the increasing angle fly2 and three the
     * mirrored angle −fly2 − π, each on a 550-radius circle around its own center at a fixed
     * height. The texture and color uniforms are shared, so they are set once. Two flap periods
     * plus phase offsets of 0, 0.3 and 0.6 keep the wings out of sync.
     */
    protected void drawBirds() {
        float[] birdsColor = getColors().birds;
        if (!getColors().isDay) {
            return;
        }
        float timeBirds1 = timers.get(Timers.BirdWings1);
        float timeBirds2 = timers.get(Timers.BirdWings2);

        float fly2 = timers.get(Timers.BirdsFly) * (float) (2 * Math.PI);
        float fly = -fly2;
        getBirdPosition(fly2, 80, -50, bird1);
        getBirdPosition(fly - (float) Math.PI, 0, 0, bird2);
        getBirdPosition(fly - (float) Math.PI, 0, 200, bird3);
        getBirdPosition(fly2, 80, 170, bird4);
        getBirdPosition(fly - (float) Math.PI, 100, 180, bird5);
        getBirdPosition(fly2, -100, 200, bird6);

        shaderAnimated.use();
        GLES30.glUniform4f(shaderAnimated.getColor(), birdsColor[0], birdsColor[1], birdsColor[2], 1);
        GLES30.glUniform1i(shaderAnimated.getUTextureWidthInt(), animationBird.getTextureWidth());
        setTexture2D(0, textureBirdAnim, shaderAnimated.getSPositions());
        GLES30.glUniform1f(shaderAnimated.getUTexelHeight(), 1.0f / animationBird.getTextureHeight());

        drawBird(timeBirds1, bird1.x, bird1.y, 140, (fly + (float) Math.PI / 2) * 57.2958f);
        drawBird(timeBirds2, bird2.x, bird2.y, 190, (fly2 + (float) Math.PI / 2) * 57.2958f);
        drawBird(timeBirds1 + 0.3f, bird3.x, bird3.y, 150, (fly2 + (float) Math.PI / 2) * 57.2958f);
        drawBird(timeBirds2 + 0.3f, bird4.x, bird4.y, 160, (fly + (float) Math.PI / 2) * 57.2958f);
        drawBird(timeBirds1 + 0.6f, bird5.x, bird5.y, 180, (fly2 + (float) Math.PI / 2) * 57.2958f);
        drawBird(timeBirds2 + 0.6f, bird6.x, bird6.y, 170, (fly + (float) Math.PI / 2) * 57.2958f);
    }

    /**
     * Only the frame uniform changes per bird. The wing phase is wrapped to [0, 1), so an offset
     * time of 1.2 becomes 0.2.
     */
    protected void drawBird(float time, float x, float y, float z, float rotation) {
        GLES30.glUniform4f(shaderAnimated.getUTexelSizes(), animationBird.getTextureWidth(), animationBird.getTexelHalfWidth(), animationBird.animateStartEndStart(time % 1), animationBird.getChunkSize());
        shaderAnimated.drawModel(this, fmBird, x, y, z, 0, 0, rotation, BIRD_SCALE, BIRD_SCALE, BIRD_SCALE);
    }

    /**
     * Writes only x and y. For example, angle 0 gives (cx, cy + 550).
     */
    protected void getBirdPosition(float angle, float cx, float cy, Point3D out) {
        out.x = (float) (Math.sin(angle) * BIRD_FLIGHT_RADIUS + cx);
        out.y = (float) (Math.cos(angle) * BIRD_FLIGHT_RADIUS + cy);
    }

    /**
     * The flat water is drawn with depth writes off, so it never hides later geometry. Depth
     * writes are re-enabled for the animated highlights, whose shader gets the Water phase as an
     * angle from 0 to 2π.
     */
    protected void drawWater() {
        float[] waterColor = getColors().water;
        float[] foamColor = getColors().waterHighlight;

        shaderColor.use();
        GLES20.glDepthMask(false);
        GLES30.glUniform4f(shaderColor.getColor(), waterColor[0], waterColor[1], waterColor[2], 1);
        shaderColor.drawModel(this, fmWater, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);

        shaderWater.use();
        GLES20.glDepthMask(true);
        GLES30.glUniform4f(shaderWater.getColor(), foamColor[0], foamColor[1], foamColor[2], 1);
        GLES30.glUniform1f(shaderWater.getTime(), timers.get(Timers.Water) * 6.2831855f);
        shaderWater.drawModel(this, fmWaterHighlight, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsWaterFp16);
    }

    /**
     * Playback progress is min(timer · 1.1, 1). A timer of 0.5 gives 0.55, and the clip finishes
     * at a timer of about 0.909, then holds its last frame until the cycle wraps. The texture
     * index is Config.currentAnimalAnimation, which must stay within texturesAnimalAnims;
     * setAnimal resets it to 0 for that reason.
     */
    protected void drawAnimal() {
        float[] animalColor = getColors().animal;

        AnimalConfig animal = Config.animals[Config.currentAnimal];
        TextureAnimationChunked animation = animal.animations[Config.currentAnimalAnimation].animation;

        float additionalTime = 1.1f;
        float animationLength = Math.min(timers.get(Timers.AnimalAnimation) * additionalTime, 1.0f);

        shaderAnimated.use();
        GLES30.glUniform4f(shaderAnimated.getColor(), animalColor[0], animalColor[1], animalColor[2], 1);


        GLES30.glUniform1i(shaderAnimated.getUTextureWidthInt(), animation.getTextureWidth());
        setTexture2D(0, texturesAnimalAnims[Config.currentAnimalAnimation], shaderAnimated.getSPositions());
        GLES30.glUniform1f(shaderAnimated.getUTexelHeight(), 1.0f / animation.getTextureHeight());

        GLES30.glUniform4f(shaderAnimated.getUTexelSizes(), animation.getTextureWidth(), animation.getTexelHalfWidth(), animation.animateStartEndStart(animationLength), animation.getChunkSize());
        shaderAnimated.drawModel(this, fmAnimalAnimated, animal.offset.x, animal.offset.y, animal.offset.z, 0, 0, 0, animal.scale, animal.scale, animal.scale);
    }

    /**
     * Draws the central rock as bright and dark parts, each in its own palette color.
     */
    protected void drawHill() {
        float[] rockBright = getColors().hillBright;
        float[] rockDark = getColors().hillDark;

        shaderColor.use();
        GLES20.glUniform4f(shaderColor.getColor(), rockBright[0], rockBright[1], rockBright[2], 1);
        shaderColor.drawModel(this, fmCenterRockBright, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);
        GLES20.glUniform4f(shaderColor.getColor(), rockDark[0], rockDark[1], rockDark[2], 1);
        shaderColor.drawModel(this, fmCenterRockDark, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);
    }

    /**
     * Draws the two ground layers and the hills, each with its own palette color set just before
     * its draw.
     */
    protected void drawGrounds() {
        float[] ground1Color = getColors().ground1;
        float[] ground2Color = getColors().ground2;
        float[] hillsColor = getColors().hills;

        shaderColor.use();
        GLES20.glUniform4f(shaderColor.getColor(), ground1Color[0], ground1Color[1], ground1Color[2], 1);
        shaderColor.drawModel(this, fmGround1, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);
        GLES20.glUniform4f(shaderColor.getColor(), hillsColor[0], hillsColor[1], hillsColor[2], 1);
        shaderColor.drawModel(this, fmHills, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);
        GLES20.glUniform4f(shaderColor.getColor(), ground2Color[0], ground2Color[1], ground2Color[2], 1);
        shaderColor.drawModel(this, fmGround2, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);
    }

    /**
     * Draws the mountain range as bright and dark parts, each in its own palette color.
     */
    protected void drawMountains() {
        float[] mountainsBright = getColors().mountainsBright;
        float[] mountainsDark = getColors().mountainsDark;

        shaderColor.use();
        GLES20.glUniform4f(shaderColor.getColor(), mountainsBright[0], mountainsBright[1], mountainsBright[2], 1);
        shaderColor.drawModel(this, fmMountainsBright, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);
        GLES20.glUniform4f(shaderColor.getColor(), mountainsDark[0], mountainsDark[1], mountainsDark[2], 1);
        shaderColor.drawModel(this, fmMountainsDark, 0, 0, 0, 0, 0, 0, 1, 1, 1, attribsColorFp16);
    }

    /**
     * Maps the time of day to a palette: Dawn → 2, Dusk → 3, Night → 1, and any other value → 0.
     */
    protected SceneColors getColors() {
        switch (dynamicTimeOfDay.getDynamicTimeOfDay()) {
            case Dawn:
                return Colors.COLORS[2];
            case Dusk:
                return Colors.COLORS[3];
            case Night:
                return Colors.COLORS[1];
            default:
                return Colors.COLORS[0];
        }
    }

    /**
     * Only Dawn, Dusk and Night use the dimmer clock; any other value uses the high opacity.
     */
    protected float getClockOpacity() {
        switch (dynamicTimeOfDay.getDynamicTimeOfDay()) {
            case Dawn:
            case Dusk:
            case Night:
                return CLOCK_OPACITY_LOW;
            default:
                return CLOCK_OPACITY_HIGH;
        }
    }

    /**
     * Rebuilds size-dependent resources: the blur pass for the new aspect ratio (freeing the old
     * one first), the full-screen quad, and the projection. It also resets the FPS counters and
     * lastFrameTime, so the first frame's delta starts near zero.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        this.bLowEndDevice = Math.min(screenWidth, screenHeight) < 801;
        if (blurredRenderPass != null) {
            blurredRenderPass.freeGlData();
        }
        float aspectRatio = (float) width / height;
        blurredRenderPass = new GaussianBlurRenderPass(this, blurredWidth, aspectRatio, getGLLoader(), isES3());
        blurredRenderPass.createGlData();
        // 80 bytes hold 20 floats: 4 vertices, each with x, y, z = −5 and u, v, interleaved for
        // drawFullScreenQuad.
        mTriangleVerticesVignette = ByteBuffer.allocateDirect(80).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mTriangleVerticesVignette.put(new float[]{-1, -1, -5, 0, 0, 1, -1, -5, 1, 0, -1, 1, -5, 0, 1, 1, 1, -5, 1, 1})).position(0);
        clearCache();
        startTimeMillis = getSystemTime();
        framesCount = 0;

        // A zero or negative height falls back to an aspect of 1 for the projection.
        float aspect = height <= 0 ? 1 : aspectRatio;
        if (width >= height) {
            setFOV(mProjMatrix, FOV_LANDSCAPE, aspect, Z_NEAR, Z_FAR);
        } else {
            setFOV(mProjMatrix, FOV_PORTRAIT, aspect, Z_NEAR, Z_FAR);
        }
        screenWidth = width;
        screenHeight = height;
        lastFrameTime = getSystemTime();
        // Reapplies the clock font and time format chosen through the setters, then forces a
        // redraw of the time texture.
        timeTexture.typeface = FontHelper.getClockTypeface(clockFontName, mContext);
        timeTexture.timeFormat = clockTimeFormat;
        timeTexture.update(true);
    }

    protected void setFOV() {
        setFOV(screenWidth, screenHeight);
    }

    protected void setFOV(int screenWidth, int screenHeight) {
        setCameraFOV(FOV_NORMAL, screenWidth, screenHeight);
    }

    /**
     * The base angle is 45° in landscape or 60° in portrait, times fovScale, plus 10 per zoom
     * step. During a camera transition, 20 · sin²(π·t) is added. For example, a portrait view at
     * zoom 0 mid-transition gets 60 + 20 = 80.
     */
    protected void setCameraFOV(float fovScale, int screenWidth, int screenHeight) {
        float aspect = this.screenHeight > 0 ? (float) screenWidth / screenHeight : 1;
        float fov = screenWidth >= screenHeight ? FOV_LANDSCAPE : FOV_PORTRAIT;
        fov = fovScale * fov + m_zoom * 10;
        if (cameraAnimator.getState() == CameraState.Transitioning) {
            fov += FOV_TRANSITION * Math.pow(Math.sin(cameraAnimator.getTimer() * Math.PI), 2);
        }
        setFOV(mProjMatrix, fov, aspect, Z_NEAR, Z_FAR);
    }

    /**
     * When randomization is on, compares Calendar.DATE (day of month) with the value stored at the
     * previous call. A change triggers randomizeScene and raises bReloadScene; the first call only
     * records the date.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (bRandomize) {
            Calendar calendarNow = Calendar.getInstance();
            if (prevCalendar == null) {
                prevCalendar = calendarNow;
            }
            if (calendarNow.get(Calendar.DATE) != prevCalendar.get(Calendar.DATE)) {
                randomizeScene();
                bReloadScene = true;
            }
            prevCalendar = calendarNow;
        }

        super.onSurfaceCreated(gl, config);
        if (bCleanUpCache) {
            clearCache();
            bCleanUpCache = false;
        }

        // Replaces the constructor's 2× coefficient, so speed changes reach the camera animator
        // only here.
        cameraAnimator.setMinDurationCoefficient(speedMultiplier * 3.5f);

        // Restarts the clock fade from FadeOut and moves to the next camera shot each time the
        // surface is created.
        setClockState(ClockState.FadeOut);
        cameraAnimator.nextCamera();

        timeTexture.typeface = FontHelper.getClockTypeface(clockFontName, mContext);
        timeTexture.timeFormat = clockTimeFormat;
        timeTexture.update(true);
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void randomizeScene() {
    }

    public void setResetScene(boolean bResetScene) {
        this.bResetScene = bResetScene;
    }

    /**
     * Takes effect immediately for yaw rotation, but reaches the camera animator only at the next
     * onSurfaceCreated.
     */
    public void setSpeed(float speedMultiplier) {
        this.speedMultiplier = speedMultiplier;
    }

    /**
     * Read only when getFragmentPreprocessing is next called.
     */
    public void setColorMode(ColorMode mode) {
        colorMode = mode;
    }

    /**
     * In RandomPositions mode, reverses the camera path only when the current pair is marked
     * interactive; the pair is cast to InteractiveCameraPositionPair. In Rotating mode it sets an
     * impulse of ±6 / (0.9 / speed), about ±6.67 at speed 1, which onDrawFrame then decays back
     * toward auto speed. A sign of 0 counts as positive.
     */
    public void changeSpeed(float sign) {
        if (cameraMode == CameraMode.RandomPositions) {
            InteractiveCameraPositionPair camera = (InteractiveCameraPositionPair) cameraAnimator.getCurrentCameraPair();
            if (camera.interactive) {
                cameraAnimator.changeDirection(sign);
            }
        } else {
            if (sign < 0) {
                rotationImpulse = -CAMERA_ROTATION_IMPULSE / (autoRotationSpeed / speedMultiplier);
            } else {
                rotationImpulse = CAMERA_ROTATION_IMPULSE / (autoRotationSpeed / speedMultiplier);
            }
        }
    }

    public void setDrawVignette(boolean bDrawVignette) {
        this.bDrawVignette = bDrawVignette;
    }

    /**
     * Also raises the reset flag, so the next loadGLData frees the current animal's GPU data
     * before reloading.
     */
    public void setTimeOfDay(TimeOfDay timeOfDay) {
        dynamicTimeOfDay.setTimeOfDay(timeOfDay);
        bResetScene = true;
    }

    public void setRandomize(boolean bRandomize) {
        this.bRandomize = bRandomize;
    }

    /**
     * Ignores home screen scroll offsets.
     */
    @Override
    public void setXOffset(float xOffsetStep) {
    }

    /**
     * Chooses the performance shading rate when FPS is limited, otherwise the default rate.
     */
    protected void updateVRS(int defaultVrs, int perfModeVrs) {
        nativeGLES.updateVRS(isLimitFPS() ? perfModeVrs : defaultVrs);
    }

    public void setCameraMode(CameraMode cameraMode) {
        this.cameraMode = cameraMode;
    }

    /**
     * Resets the animation index to 0, since the new animal may have fewer animations, and raises
     * the reset flag for loadGLData.
     */
    public void setAnimal(int animal) {
        Config.currentAnimal = animal;
        Config.currentAnimalAnimation = 0;
        bResetScene = true;
    }

    /**
     * Blur applies only when blurred lock is enabled and the lock screen is visible.
     */
    protected boolean isBlurredMode() {
        return bBlurredLock && isLockScreenVisible();
    }

    /**
     * Under the multiplicative blend the caller sets, the inner color of 0.4 in blurred mode
     * darkens more than the 0.6 used otherwise.
     */
    protected void drawVignetteObject() {
        shaderVignette2.use();
        if (isBlurredMode()) {
            GLES20.glUniform4f(shaderVignette2.getColor0(), 0.4f, 0.4f, 0.4f, 1);
        } else {
            GLES20.glUniform4f(shaderVignette2.getColor0(), 0.6f, 0.6f, 0.6f, 1);
        }
        GLES20.glUniform4f(shaderVignette2.getColor1(), 1, 1, 1, 1);
        shaderVignette2.drawVignette(fmVignette, true);
    }

    /**
     * Draws the interleaved quad from a client-side float buffer with a 20-byte stride. Position 0
     * holds the xyz attribute and position 3 the uv attribute, so the buffer position must be set
     * before each pointer call. It transforms with the orthographic matrix and overwrites
     * mVMatrix, which positionCamera rebuilds on the next frame.
     */
    protected void drawFullScreenQuad(final IDiffuseShader shaderDiffuse) {
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, 0, 0, 0, 10, 0, 1, 0);
        ((Buffer) mTriangleVerticesVignette).position(0);
        GLES20.glVertexAttribPointer(shaderDiffuse.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, 20, mTriangleVerticesVignette);
        ((Buffer) mTriangleVerticesVignette).position(3);
        GLES20.glEnableVertexAttribArray(shaderDiffuse.getRm_Vertex());
        GLES20.glVertexAttribPointer(shaderDiffuse.getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false, 20, mTriangleVerticesVignette);
        GLES20.glEnableVertexAttribArray(shaderDiffuse.getRm_TexCoord0());
        GLES20.glUniformMatrix4fv(shaderDiffuse.getView_proj_matrix(), 1, false, mOrthoMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }

    public void setBlurredLock(boolean bBlurredLock) {
        this.bBlurredLock = bBlurredLock;
    }

    /**
     * Also sets clockScale from the font; the typeface reaches the time texture only at the next
     * surface change or creation.
     */
    public void setClockFont(String fontName) {
        clockFontName = fontName;
        clockScale = FontHelper.getFontSize(clockFontName);
    }

    public void setClockEnabled(boolean enabled) {
        clockEnabled = enabled;
    }

    /**
     * Stored only; applied to the time texture at the next surface change or creation.
     */
    public void setTimeFormat(TimeFormat timeFormat) {
        clockTimeFormat = timeFormat;
    }

    /**
     * Entering FadeIn or FadeOut restarts that state's timer at 0; Visible has no timer.
     */
    private void setClockState(ClockState state) {
        if (state == ClockState.FadeIn) {
            timers.set(Timers.ClockFadeIn, 0);
        } else if (state == ClockState.FadeOut) {
            timers.set(Timers.ClockFadeOut, 0);
        }
        stateClock = state;
    }

    /**
     * FadeOut moves to FadeIn when its 400-unit timer reaches 1, and FadeIn moves to Visible after
     * 3000. Visible is left only when setClockState is called again, which here happens in
     * onSurfaceCreated.
     */
    private void updateClockState() {
        float timerIn = timers.get(Timers.ClockFadeIn);
        float timerOut = timers.get(Timers.ClockFadeOut);
        if (stateClock == ClockState.FadeIn) {
            if (timerIn == 1) {
                setClockState(ClockState.Visible);
            }
        } else if (stateClock == ClockState.FadeOut) {
            if (timerOut == 1) {
                setClockState(ClockState.FadeIn);
            }
        }
    }
}
