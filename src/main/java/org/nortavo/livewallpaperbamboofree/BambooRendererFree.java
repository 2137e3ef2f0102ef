/*
 * Renders an animated OpenGL ES 2.0 wallpaper scene of bamboo stems, ground, ferns and bushes,
 * shadows, light rays, falling leaves, butterflies and dust on top of BaseRenderer. The
 * constructor builds the CPU-side data: colour interpolators, the camera spline and ten fixed
 * viewpoints, leaf offsets and butterfly paths. createShaders and loadTextures then create the GL
 * programs, models and textures, and freeGLResources deletes them again. Each frame, onDrawFrame
 * decays the touch rotation impulse and advances the yaw before handing over to the base class.
 * drawObjects then clears the screen, places the camera and issues the passes in a fixed order
 * through per-shader draw helpers. Those helpers share mMMatrix, mVMatrix, mProjMatrix and
 * mMVPMatrix, so the view matrix must be set before any of them runs. The setters only store
 * preferences, which are read on later frames or, for the stem texture, when loadTextures runs.
 */
package org.nortavo.livewallpaperbamboofree;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.service.wallpaper.WallpaperService;
import android.text.format.Time;
import android.util.Log;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.nortavo.livewallpapertulips.common.AnimationContainer;
import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.ColorsInterpolator;
import org.nortavo.livewallpapertulips.common.DateTimeTvOverlay;
import org.nortavo.livewallpapertulips.common.DummyShader;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.GLColor;
import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.SettingsOverlay;
import org.nortavo.livewallpapertulips.common.Spline3D;
import org.nortavo.livewallpapertulips.common.bamboo.Butterfly;
import org.nortavo.livewallpapertulips.common.bamboo.CameraPosition;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.FireflyShader;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.FogEATShader;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.FogShader;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.GroundShader;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.GroundShaderEAT;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.LanternInternalShader;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.RaysShader;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.SnowflakeShader;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.TreesShader;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.TreesTopShader;
import org.nortavo.livewallpapertulips.common.bamboo.shaders.VegetationShader;
import org.nortavo.livewallpapertulips.common.particles.Dust;
import org.nortavo.livewallpapertulips.common.particles.DustConfig;
import org.nortavo.livewallpapertulips.common.particles.shaders.PointSpriteScaledColoredShader;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseShader;
import org.nortavo.livewallpapertulips.common.shaders.VertexVignetteShader;

/**
 * Holds all per-frame timers, preference flags and GL handles for one scene, and exposes setters
 * so the wallpaper side can change behaviour between frames.
 */
public class BambooRendererFree extends BaseRenderer implements RendererWithExposedMethods {
	/**
	 * Amplitude of the vertical bob added to every butterfly: z grows by 70 * sin(2π *
	 * baseRotation), so it swings ±70 units over each 4000 ms base cycle.
	 */
	private static final float BUTTERFLY_WONDER = 70f;
	/**
	 * Horizontal sway of falling leaves in world units; the same ±50 offset on x (sine) and y
	 * (cosine) is added to every leaf each frame.
	 */
	private static final float LEAVES_WONDER = 50.0f;
	/**
	 * Divisor turning elapsed milliseconds into fall distance: a 16 ms frame lowers a leaf by 0.8
	 * units, so a leaf falls the full 3000 in about 60 s.
	 */
	private static final float LEAVES_SPEED = 20.0f;
	/**
	 * Number of leaves, and the length of the three leaf offset arrays.
	 */
	private static final int LEAVES_COUNT = 30;
	/**
	 * Leaves spawn with x in [-1200, 1200); together with LEAVES_MAX_Y this gives a 2400 by 2400
	 * square centred on the origin.
	 */
	private static final float LEAVES_MAX_X = 1200.0f;
	private static final float LEAVES_MAX_Y = 1200.0f;
	/**
	 * Height at which a leaf reappears once its z drops below 0; initial heights are spread over
	 * [0, 3000).
	 */
	private static final float LEAVES_MAX_Z = 3000.0f;
	private static final float LEAVES_MIN_Z = 0.0f;
	
	/**
	 * Dust offsets are placed in a ring whose radius runs from 200 up to, but not including, 500.
	 */
	private static final float DUST_RADIUS_INNER = 200.0f;
	private static final float DUST_RADIUS_OUTER = 500.0f;
	/**
	 * Dust heights are uniform in [380, 830).
	 */
	private static final float DUST_MIN_Z = 380;
	private static final float DUST_MAX_Z = 830;
	/**
	 * Length of the three dust offset arrays filled by fillParticles.
	 */
	private static final int DUST_COUNT = 20;
	
	/**
	 * Amplitude of timeXSlow and timeYSlow, the ±0.75 sway values fed to the ground, vegetation
	 * and leaf shaders over the 30 s slow cycle.
	 */
	private static final float SHADOWS_WONDER_GROUND = 0.75f;
	private static final float SHADOWS_WONDER_TREES = 0.25f;
	
	// matrices
	private float[] m1 = new float[9];
	private float[] m2 = new float[9];
	private float[] mInvMatrix = new float[16];

    // /////////////////////////
    // Rotation

	private long rotationSpeed = 4000; // in millis	
    /**
     * Period of the slow cycle: shadow sway, ray flicker, leaf spin and the fixed-camera wobble
     * repeat every 30 s.
     */
    private long slowRotationSpeed = 30000;		
    /**
     * Start of the current slow cycle; 0 makes the next getSlowRotation call start a new cycle.
     */
    private long slowRotationTimer = 0;
    
    /**
     * Start and period (150 ms) of the cycle returned by getFastRotation.
     */
    private long fastRotationTimer = 0;
    private long fastRotationSpeed = 150;
    
    /**
     * Start and period of the 250 ms cycle that drives the butterfly wing keyframe animation.
     */
    private long butterflyRotationTimer = 0;
    private long butterflyRotationSpeed = 250;
    /**
     * Six butterflies created in fillInsects; loadTextures indexes them 0 to 5, so the array must
     * exist before textures load.
     */
    private Butterfly[] butterflies;
    
    // /////////////////////////
  	// Camera
  	
    private long cameraRotationSpeed = 100000; // in millis	
	private long cameraRotationTimer = 0;
	
	/**
	 * Sun and fog colour ramps, sampled each frame with the time coefficient; the sun alpha
	 * becomes the light coefficient.
	 */
	private ColorsInterpolator ciSunColor;
	private ColorsInterpolator ciFogColor;
	private GLColor[] fireflyColors;
	
	// //////////////////////////////
	// Shaders
	private TreesShader shaderTrees;
	private FogShader shaderFog;
	private DummyShader shaderDummy;
	private GroundShader shaderGround;

	private FogEATShader shaderFogEAT;
	private TreesTopShader shaderTreesTop;
	private GroundShaderEAT shaderGroundEAT;
	
	private VegetationShader shaderVegetation;
	private LanternInternalShader shaderLantern;
	private RaysShader shaderRays;
	private FireflyShader shaderCorona;
	private SnowflakeShader shaderDust;
	private DiffuseShader shaderDiffuse;
	private VertexVignetteShader shaderVertexVignette;
	
	// /////////////////////////
	// Models
	private FullModel fmBatch1;
	private FullModel fmBatch2;
	private FullModel fmBatch3;
	
	private FullModel fmGround;
	private FullModel fmGroundLeavesNoLantern;
	
	private FullModel fmFern;	
	private FullModel fmQuad;
	private FullModel fmBush1;
	
	private FullModel fmStone;
	private FullModel fmShadows;
	
	private FullModel fmDecoBamboo1;
	private FullModel fmDecoBamboo2;
	
	private FullModel fmBatchLeaves1;
	
	private FullModel fmLeaf;	
	private FullModel fmRays;
	
	private AnimationContainer animButterfly;
	
	private FullModel fmVignette;
	
	private FullModel fmDustPatch;
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Built during field initialisation, while screenWidth and screenHeight are still 0, so it
	 * starts as all zeros until onSurfaceChanged replaces it.
	 */
	int[] viewportMatrix = new int[] { 0, 0, screenWidth, screenHeight };
	
	// /////////////////////////////////
	// particles effects
	
	private float[] leavesXOffset;
	private float[] leavesYOffset;
	private float[] leavesZOffset;

	private float[] dustXOffset;
	private float[] dustYOffset;
	private float[] dustZOffset;

	private boolean bLeaves = true;
	private boolean bDust = true;
	/**
	 * Period in milliseconds of the cycle returned by getFireflyFlick, and the start of its
	 * current cycle.
	 */
	protected long fireflyFlickSpeed = 1000;
	protected long fireflyFlickTimer = 0;
	
	private int firefliesColor = 0;
	
	// /////////////////////////
  	// Renderer state
	private long startTimeMillis;
	private long framesCount;
	/**
	 * Idle speed divisor: when auto-rotation is on, the decayed impulse settles at ±1 /
	 * autoRotationSpeed, and changeSpeed's kick is 30 / autoRotationSpeed.
	 */
	private float autoRotationSpeed = 1.0f;
	private boolean bAutoRotate;
	private Boolean bLanterns = true;
	private Boolean bVegetation = true;
	private Boolean bInsects = true;
	private Boolean bRays = true;
	private Prefs.TimeOfDay timeOfDay = Prefs.TimeOfDay.Auto;
	/**
	 * Stays null until setCameraMode is called; while it is null neither camera branch in
	 * drawObjects runs and mVMatrix keeps its previous contents.
	 */
	private Prefs.CameraMode cameraMode;	
	/**
	 * Index into cameraPositions used in Fixed mode; positionCameraToPoint needs a value from 0 to
	 * 9.
	 */
	private int currentFixedPosition = 0;
	
	private CameraPosition cameraPositions[];
	
	private float batteryLevel = 1.0f;
	
	private GLColor colorSun;
	private GLColor colorFog;	
	private String groundTexture;
	private String stemTexture;
	private Boolean bRotationImpulse = true;

	/**
	 * Signed multiplier applied to both the yaw step and the camera spline progress; changeSpeed
	 * sets it, onDrawFrame decays it and clamps it to ±30.
	 */
	private float rotationImpulse;
	private Boolean bClock = false;
	
	private Random rand = new Random();
	
	// spline
	private Spline3D splinePath;
	/**
	 * Current progress along splinePath in [0, 1]; getCameraRotation advances it and wraps it at
	 * both ends.
	 */
	private double cameraPosition = 0;
	
	/**
	 * Sent unchanged to the stem and tree-top shaders as their bend strength uniform.
	 */
	private float bendStrength = 2000.0f;

	protected final SettingsOverlay settingsOverlay; 
	
	/**
	 * Sets base-class tuning fields, then builds all data that needs no GL context; GL objects are
	 * created later by createShaders and loadTextures.
	 */
	public BambooRendererFree(Context context, IWallpaper wallpaper) {
		super(context, wallpaper);		
		
		// //////////////////////////////////////////
		// Configuration					
		bDebug = false;

		
		// Light multiplier (score) for ground 
		lightCoeffGround = 1.3f;
		lightCoeffTrees = 1.0f;
		
		// 0..1
		yOffset = 0.5f;		

		// Tilt camera
		bTilt = true;
		// ///////////////////////////////////////////////////
		
		fillColors();
		// fillInsects must run here, before loadTextures, which assigns textures to butterflies[0]
		// through [5] and would fail on a null array.
		fillSplines();
		fillParticles();
		fillInsects();
		
		// Double-brace initialisation: an anonymous DustConfig subclass sets its fields in an
		// instance initialiser. m_dust must exist before onSurfaceChanged and onDrawFrame, which
		// both call it.
		m_dust = new Dust(this, new DustConfig() {{
			dustSpeed = 260000;
			dustFlickerSpeed = 10000;
			particlesCount = 16;
			sceneSize = new Point3D(700, 700, 150);
			offsetZ = 700;
			color = new GLColor(20, 18, 15);
			spriteSize = 0.14f;
			modelScale = 2.8f;
		}});
		
		// Both overlays are only constructed here; their initialize calls happen in loadTextures.
		dateTimeTvOverlay = new DateTimeTvOverlay(this);
		settingsOverlay = new SettingsOverlay(this);
	}

	/**
	 * Builds six butterflies, each following its own Spline3D given as x, y and z control arrays
	 * of eight values with two zero values at each end. Every butterfly gets 35000 as its second
	 * argument; the third is 0.25, except 0.2 for butterflies[3].
	 */
	private void fillInsects() {		
		butterflies = new Butterfly[6];
		
		butterflies[0] = new Butterfly(new Spline3D( 		
				new double[]{0.0, 0.0,-483.2867431640625,-392.07794189453125,-1106.053955078125,-1479.444580078125,0.0,0.0},
				new double[]{0.0, 0.0,-1255.875732421875,217.69354248046875,-724.0803833007812,-2036.43408203125,0.0,0.0},
				new double[]{0.0, 0.0,720.9053344726562,565.224609375,481.21563720703125,498.7188720703125,0.0,0.0}
				), 35000, 0.25f
		);
		
		butterflies[1] = new Butterfly(new Spline3D(
				new double[]{0.0, 0.0,2546.125,1872.2415771484375,-77.76910400390625,298.7998352050781,0.0,0.0},
				new double[]{0.0, 0.0,-1160.96826171875,565.4212646484375,113.1895751953125,-2058.735595703125,0.0,0.0},
				new double[]{0.0, 0.0,540.64453125,246.9862060546875,441.79266357421875,861.2977905273438,0.0,0.0}					
				), 35000, 0.25f
		);		
		
		butterflies[2] = new Butterfly(new Spline3D(
				new double[]{0.0, 0.0,921.569091796875,793.4046630859375,-1559.80078125,-667.552734375,0.0,0.0},
				new double[]{0.0, 0.0,310.79443359375,1561.5634765625,1032.60107421875,8.5400390625,0.0,0.0},
				new double[]{0.0, 0.0,540.64453125,195.77764892578125,294.8414306640625,586.6329345703125,0.0,0.0}
				), 35000, 0.25f
		);
		
		butterflies[3] = new Butterfly(new Spline3D(
				new double[]{0.0, 0.0,-2134.44970703125,-1608.31103515625,1025.606201171875,373.8082275390625,0.0,0.0},
				new double[]{0.0, 0.0,2240.2705078125,4078.264404296875,3327.84765625,2254.03515625,0.0,0.0},
				new double[]{0.0, 0.0,31.93243408203125,195.77764892578125,57.5203857421875,91.6734619140625,0.0,0.0}					
				), 35000, 0.2f
		);
		
		
		butterflies[4] = new Butterfly(new Spline3D(
				new double[]{0.0, 0.0,-1751.2724609375,-1580.7119140625,481.70904541015625,62.25164794921875,0.0,0.0},
				new double[]{0.0, 0.0,-1954.438720703125,-821.5388793945312,-1256.623779296875,-2176.779296875,0.0,0.0},
				new double[]{0.0, 0.0,558.5569458007812,474.89495849609375,749.3582763671875,783.5113525390625,0.0,0.0}					
				), 35000, 0.25f
		);
		
		butterflies[5] = new Butterfly(new Spline3D(
				new double[]{0.0, 0.0,1372.5650634765625,1040.9625244140625,3068.09814453125,3028.50927734375,0.0,0.0},
				new double[]{0.0, 0.0,882.452392578125,2868.279296875,1600.12744140625,2884.460693359375,0.0,0.0},
				new double[]{0.0, 0.0,558.5569458007812,178.13677978515625,263.19775390625,78.480712890625,0.0,0.0}					
				), 35000, 0.25f
		);			
		
	
		// Ticks each butterfly once with the current time at construction, as drawObjects later
		// does every frame with its frame timestamp.
		for (Butterfly butterfly : butterflies) {
			butterfly.tick(System.currentTimeMillis());
		}
	}

	/**
	 * Fills both interpolators with the same layout: 7 night, 2 sunrise (12 / 6), 8 day (12 - 2 *
	 * 2), 2 sunset and 5 night entries, 24 keys in all. The sun alpha per phase is 0.4, 0.5, 1.0,
	 * 0.6 and 0.4, and drawObjects uses it as the ground light coefficient.
	 */
	private void fillColors() {
		int fMax = 12;
		int dayTimeDivider = 6; 
		
		ciSunColor = new ColorsInterpolator();
		// Night ////////////	
		for (int i = 0; i < 7; i++) {
			ciSunColor.addColor(new GLColor(   0.1451f, 
					0.0706f, 
					0.3373f, 
					0.4f));			
		}
		
		// Sunrise //////////
		
		for (int i = 0; i < fMax / dayTimeDivider; i++) {
			ciSunColor.addColor(new GLColor(   78/255.0f,
					78/255.0f, 
					41/255.0f, 
					0.5f));
			
		}		
		
		// Day //////////////
		for (int i = 0; i < fMax - 2 * (fMax / dayTimeDivider); i++) {
			ciSunColor.addColor(new GLColor(   255/255.0f, 
					255/255.0f, 
					255/255.0f, 
					1.0f));
		}
		
		// sunset //////////
		for (int i = 0; i < fMax / dayTimeDivider; i++) {
			ciSunColor.addColor(new GLColor(   77/255.0f, 
					45/255.0f, 
					12/255.0f, 
					0.6f));
			
		}

		// night ////////////
		for (int i = 0; i < 5; i++) {
			ciSunColor.addColor(new GLColor(   0.1451f,
					0.0706f,
					0.3373f, 
					0.4f));
			
		}	
		
		
		// ///////////////////////////////////////////////////
		
		ciFogColor = new ColorsInterpolator();
		
		// Night ////////////	
		for (int i = 0; i < 7; i++) {
			// The fog alpha differs per phase, but drawObjects only passes r, g and b of this
			// colour to GL, with alpha fixed at 1.
			ciFogColor.addColor(new GLColor(0.1451f,
					0.0706f,
					0.3373f, 
					9f));			
		}
		
		// Sunrise //////////
		
		for (int i = 0; i < fMax / dayTimeDivider; i++) {
			ciFogColor.addColor(new GLColor(172 / 255.0f,
					171 / 255.0f, 
					97 / 255.0f, 
					-2));
			
		}		
		
		// Day //////////////
		for (int i = 0; i < fMax - 2 * (fMax / dayTimeDivider) ; i++) {
			ciFogColor.addColor(new GLColor(173 / 255.0f,
					210 / 255.0f, 
					232 / 255.0f, 
					0));
		}
		
		// sunset //////////
		for (int i = 0; i < fMax / dayTimeDivider; i++) {
			ciFogColor.addColor(new GLColor(127/255.0f,
					76/255.0f, 
					31/255.0f, 
					-2));
			
		}

		// night ////////////
		for (int i = 0; i < 5; i++) {
			ciFogColor.addColor(new GLColor(0.1451f,
					0.0706f,
					0.3373f, 
					9));
			
		}	
		
		// Three fixed firefly colours; firefliesColor is stored by setFirefliesColor.
		fireflyColors = new GLColor[3];
		
		fireflyColors[0] = new GLColor(255 / 255.0f, 
				0.9847f, 
				0.0421f);
		
		fireflyColors[1] = new GLColor(153 / 255.0f, 
				255 / 255.0f, 
				0.1158f);
		
		fireflyColors[2] = new GLColor(255 / 255.0f, 
				153 / 255.0f, 
				0.00f / 255.0f);		
	}
	
	
	/**
	 * Gives every leaf a uniform random start in the leaf box and every dust offset a random point
	 * in a ring around the z axis.
	 */
	private void fillParticles() {
		// Fill leaves
		leavesXOffset = new float[LEAVES_COUNT];
		leavesYOffset = new float[LEAVES_COUNT];
		leavesZOffset = new float[LEAVES_COUNT];
		
		for (int i = 0; i < LEAVES_COUNT; i++) {
			leavesXOffset[i] = (float) (- LEAVES_MAX_X + 2 * LEAVES_MAX_X * Math.random());
			leavesYOffset[i] = (float) (- LEAVES_MAX_Y + 2 * LEAVES_MAX_Y * Math.random());
			// The cast applies to Math.random() alone; the float is then scaled, giving heights in
			// [0, 3000).
			leavesZOffset[i] = (float) Math.random() * LEAVES_MAX_Z;			
		}
		
		// Fill dust
		dustXOffset = new float[DUST_COUNT];
		dustYOffset = new float[DUST_COUNT];
		dustZOffset = new float[DUST_COUNT];
		
		for (int i = 0; i < DUST_COUNT; i++) {
		 	// Angle is uniform in [0, 2π) and radius uniform in [200, 500); x uses sine and y
		 	// cosine, so angle 0 with radius 300 gives (0, 300).
		 	double angle = Math.random() * 6.2831852;
		 	double radius = DUST_RADIUS_INNER + 
					 Math.random() * (DUST_RADIUS_OUTER - DUST_RADIUS_INNER);
		 				
			dustXOffset[i] = (float) (Math.sin(angle) * radius);

			dustYOffset[i] = (float) (Math.cos(angle) * radius);

			// Uniform height in [380, 830): 0.5 * 450 + 380 = 605 at a random value of 0.5.
			dustZOffset[i] = (float) Math.random() * (DUST_MAX_Z - DUST_MIN_Z) + DUST_MIN_Z;			
		}
	}

	/**
	 * Sets up the spline the Rotating camera mode follows (nine control values per axis,
	 * zero-padded at both ends) and the ten viewpoints the Fixed mode reads through getPosition
	 * and getTarget.
	 */
	private void fillSplines() {		
		splinePath = new Spline3D(
				new double[]{0.0, 0.0,709.12060546875,-455.5340881347656,-879.0081787109375,232.22784423828125,1007.9376220703125,0.0,0.0},
				new double[]{0.0, 0.0,668.4898681640625,633.0267333984375,-445.797119140625,-748.094482421875,-183.17630004882812,0.0,0.0},
				new double[]{0.0, 0.0,338.86273193359375,650.118408203125,778.1600952148438,745.0,698.841552734375,0.0,0.0}
				);
				
		cameraPositions = new CameraPosition[10];
		cameraPositions[0] = new CameraPosition(144.842f,1019.039f,248.812f, 170.512f,404.366f,296.476f);//#0				
		cameraPositions[1] = new CameraPosition(1242.529f,274.356f,1052.589f, 426.574f,56.785f,575.782f);//#1
		cameraPositions[2] = new CameraPosition(41.342f,-596.260f,877.173f, 79.46f,-134.487f,505.181f);//#2
		cameraPositions[3] = new CameraPosition(-663.108f,359.450f,478.220f, -229.665f,1.713f,424.043f);//#3
		cameraPositions[4] = new CameraPosition(520.765f,579.642f,419.221f, 221.932f,144.785f,412.886f);//#4		
		cameraPositions[5] = new CameraPosition(620.060f,-343.243f,897.440f, 235.741f,34.390f,496.004f);//#5		
		cameraPositions[6] = new CameraPosition(-584.317f,-617.491f,525.584f, -154.605f,-222.693f,384.700f);//#6		
		cameraPositions[7] = new CameraPosition(-784.792f,-4.024f,743.956f, 269.649f,83.643f,482.849f);//#7
		cameraPositions[8] = new CameraPosition(138.012f,1513.267f,105.792f, 228.050f,613.015f,152.529f);//#8
		cameraPositions[9] = new CameraPosition(656.711f,9.709f,621.256f, 322.919f,-502.058f,593.059f);//#9
	}

    // ///////////////////////////////////////////////
	// Shaders	
	@Override
	protected void createShaders() {
		// Creates every shader program the draw passes use; freeGLResources deletes the same set
		// and uses shaderDummy as the marker that this ran.
		shaderDummy = new DummyShader();		
		shaderTrees = new TreesShader();		
		shaderFog = new FogShader();		
		shaderGround = new GroundShader();		
		shaderFogEAT = new FogEATShader();		
		shaderTreesTop = new TreesTopShader();		
		shaderGroundEAT = new GroundShaderEAT();
				
		shaderVegetation = new VegetationShader();		
		shaderLantern = new LanternInternalShader();		
		shaderRays = new RaysShader();
		shaderCorona = new FireflyShader();
		shaderDust = new SnowflakeShader();
		
		shaderPointSpriteScaledColored = new PointSpriteScaledColoredShader();
		shaderDiffuse = new DiffuseShader();	
		
		shaderVertexVignette = new VertexVignetteShader();
	}	
	
    
    /**
     * Assigned in createShaders and passed to m_dust.drawParticles for the dust pass.
     */
    protected PointSpriteScaledColoredShader shaderPointSpriteScaledColored;
    
	/**
	 * Intentionally empty: all models are created in loadTextures together with their textures.
	 */
	@Override
	protected void loadModels() {
	}
	
	/**
	 * Binds the model's vertex and index buffers; the draw helpers then give attribute offsets as
	 * byte positions into this bound array buffer and draw from the bound index buffer.
	 */
	@Override
	protected void bindBuffers(FullModel model) {	
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, model.getBufferCoordsID());
				
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, model.getBufferIndecesID());				
	}
	
	/**
	 * Creates the models and textures for the scene. stemTexture must be set with setStemTexture
	 * beforehand, because it is concatenated into the stem texture path.
	 */
	@Override
	protected void loadTextures() {
		long millis = System.currentTimeMillis();
		
		fmGround = new FullModel(mWallpaper.getContext(), "models/ground2");				
		fmGround.setDiffuseID(loadETC1TextureWithMipmaps("textures/ground1/ground.pkm", 10));		
		fmGround.setLightMapID(loadETC1Texture("textures/normal-blur.pkm", false, true));
		
		// A stride of 5 matches the 5 floats (xyz plus uv) that
		// drawGroundVBOTranslatedRotatedScaled reads per vertex.
		fmGround.setStrideSize(5);
		
		// This model gets no texture of its own; drawObjects draws it while fmGround's diffuse
		// texture is still bound to unit 0.
		fmGroundLeavesNoLantern = new FullModel(mWallpaper.getContext(), "models/ground2_leaves_nolantern");				
		
		fmBatch1 = new FullModel(mWallpaper.getContext(), "models/stem0-0-batch");
		fmBatch1.setDiffuseID(loadETC1Texture("textures/" + stemTexture));		
		
		// The second and third stem batches get no diffuse texture; drawObjects draws all three
		// with fmBatch1's texture bound.
		fmBatch2 = new FullModel(mWallpaper.getContext(), "models/stem0-1-batch");		
		fmBatch3 = new FullModel(mWallpaper.getContext(), "models/stem0-2-batch");
		
		fmBatchLeaves1 = new FullModel(mWallpaper.getContext(), "models/leaves2-batch");
		fmBatchLeaves1.setDiffuseID(loadETC1Texture("textures/bamboo-leaves.png"));
		fmBatchLeaves1.setAlphaID(loadETC1Texture("textures/bamboo-leaves-alpha.png"));
	
		fmStone = new FullModel(mWallpaper.getContext(), "models/stone");		
		fmStone.setDiffuseID(loadETC1Texture("textures/stone.png"));		
		
		fmDecoBamboo1 = new FullModel(mWallpaper.getContext(), "models/deco-bamboo-vtc");
		fmDecoBamboo1.setDiffuseID(loadETC1Texture("textures/deco-bamboo-diffuse.png"));
		fmDecoBamboo1.setAlphaID(loadETC1Texture("textures/deco-bamboo-alpha.png"));
		
		// Gets no textures of its own; it is drawn right after fmDecoBamboo1 with that model's
		// diffuse and alpha still bound.
		fmDecoBamboo2 = new FullModel(mWallpaper.getContext(), "models/deco-bamboo2-vtc");
		
		fmFern = new FullModel(mWallpaper.getContext(), "models/fern-vtc");		
		fmFern.setDiffuseID(loadETC1Texture("textures/deco-fern-diffuse.png"));		
		fmFern.setAlphaID(loadETC1Texture("textures/deco-fern-alpha.png"));
		
		fmBush1 = new FullModel(mWallpaper.getContext(), "models/bush1-vtc");		
		fmBush1.setDiffuseID(loadETC1Texture("textures/bush1_diffuse.png"));		
		fmBush1.setAlphaID(loadETC1Texture("textures/bush1_alpha.png"));
		
		fmShadows = new FullModel(mWallpaper.getContext(), "models/shadows");		
		fmShadows.setDiffuseID(loadETC1Texture("textures/shadow.png", true));
				
		// The leaf model has no textures here; the leaf pass binds fmDecoBamboo1's textures before
		// drawing it.
		fmLeaf = new FullModel(mWallpaper.getContext(), "models/leaf");
						
		fmRays = new FullModel(mWallpaper.getContext(), "models/rays");		
		fmRays.setDiffuseID(loadETC1Texture("textures/rays.png"));
		
		animButterfly = new AnimationContainer();		
		animButterfly.loadKeyframes(mContext, true, "animations/butterfly", 9);
		
		// Five diffuse and alpha pairs for six butterflies; butterflies[5] reuses the blue pair,
		// so they share the same texture IDs.
		int butterfliesBlueDiffuse = loadETC1Texture("textures/butterfly-blue-diffuse.pkm");
		int butterfliesBlueAlpha = loadETC1Texture("textures/butterfly-blue-alpha.pkm");
		
		int butterfliesEyeDiffuse = loadETC1Texture("textures/butterfly-eye-diffuse.pkm");
		int butterfliesEyeAlpha = loadETC1Texture("textures/butterfly-eye-alpha.pkm");
		
		int butterfliesOrangeDiffuse = loadETC1Texture("textures/butterfly-orange-diffuse.pkm");
		int butterfliesOrangeAlpha = loadETC1Texture("textures/butterfly-orange-alpha.pkm");	

		int butterfliesStripedDiffuse = loadETC1Texture("textures/butterfly-striped-diffuse.pkm");
		int butterfliesStripedAlpha = loadETC1Texture("textures/butterfly-striped-alpha.pkm");		
		
		int butterfliesYellowDiffuse = loadETC1Texture("textures/butterfly-yellow-diffuse.pkm");
		int butterfliesYellowAlpha = loadETC1Texture("textures/butterfly-yellow-alpha.pkm");
				
		butterflies[0].setDiffureTexture(butterfliesBlueDiffuse);
		butterflies[0].setAlphaTexture(butterfliesBlueAlpha);
		
		butterflies[1].setDiffureTexture(butterfliesEyeDiffuse);
		butterflies[1].setAlphaTexture(butterfliesEyeAlpha);
		
		butterflies[2].setDiffureTexture(butterfliesOrangeDiffuse);
		butterflies[2].setAlphaTexture(butterfliesOrangeAlpha);
		
		butterflies[3].setDiffureTexture(butterfliesStripedDiffuse);
		butterflies[3].setAlphaTexture(butterfliesStripedAlpha);
		
		butterflies[4].setDiffureTexture(butterfliesYellowDiffuse);
		butterflies[4].setAlphaTexture(butterfliesYellowAlpha);
		
		butterflies[5].setDiffureTexture(butterfliesBlueDiffuse);
		butterflies[5].setAlphaTexture(butterfliesBlueAlpha);
		
		fmQuad = new FullModel(mWallpaper.getContext(), "models/quad");
		
		fmQuad.setDiffuseID(loadETC1Texture("textures/firefly-corona.pkm"));	
		
		fmDustPatch = FullModel.loadModel(fmDustPatch, mWallpaper.getContext(), "models/particles_20");
		fmDustPatch.setDiffuseID(getGLLoader().loadETC1Texture("textures/dust.pkm"));
		
		// The overlays are initialised here with the other GL-side resources, not in the
		// constructor.
		dateTimeTvOverlay.initialize();
	    settingsOverlay.initialize();
		
		fmVignette = new FullModel(mWallpaper.getContext(), "models/vignette-bottom-vntao");		
				
		// Reports load time only when bDebug is set.
		if (bDebug) {
			Log.d(TAG, "====================================================================================");
			Log.d(TAG, "Loaded data in " + (System.currentTimeMillis() - millis) + " ms");
		}
	}
	
	/**
	 * Deletes the shader programs and frees model GL resources; if shaderDummy is null,
	 * createShaders has not run and nothing is touched.
	 */
	@Override
	public void freeGLResources() {		
		if (shaderDummy == null) return;
		
		shaderDummy.delete();
		shaderTrees.delete();
		shaderFog.delete();
		shaderGround.delete();
		shaderFogEAT.delete();
		shaderTreesTop.delete();
		shaderGroundEAT.delete();
		
		shaderVegetation.delete();
		shaderLantern.delete();
		shaderRays.delete();
		shaderCorona.delete();
		shaderDust.delete();
		shaderPointSpriteScaledColored.delete();
		shaderDiffuse.delete();
		shaderVertexVignette.delete();
		
		fmGround.freeGLResources();		
		fmVignette.freeGLResources();		
		
        fmBatch1.freeGLResources();
        fmBatch2.freeGLResources();
        fmBatch3.freeGLResources();
        
        fmStone.freeGLResources();
        
        fmDecoBamboo1.freeGLResources();
        fmDecoBamboo2.freeGLResources();
        
        fmBatchLeaves1.freeGLResources();
        fmFern.freeGLResources();
        fmBush1.freeGLResources();
        
        fmShadows.freeGLResources();
        
        fmLeaf.freeGLResources();
        fmRays.freeGLResources();
        
        fmQuad.freeGLResources();
        
        fmDustPatch.freeGLResources();
        
        fmGroundLeavesNoLantern.freeGLResources();
	}
		
	// ///////////////////////////////
	// Draw

	@Override
	public void onDrawFrame(GL10 gl) {
		reloadResources();
		
		// Values of exactly ±1, the idle value when autoRotationSpeed is 1, skip the decay. Other
		// idle values decay slightly and are snapped back the same frame: 0.5 becomes 0.487 and
		// returns to 0.5.
		if (rotationImpulse != 1.0f && rotationImpulse != -1.0f) {
			rotationImpulse *= (1 - (System.currentTimeMillis() - lastFrameTime) / 600.0f);
			if (Math.abs(rotationImpulse) < 1.0f / autoRotationSpeed) {
				if (bAutoRotate) {					
					if (rotationImpulse < 0) {
						rotationImpulse = -1.0f / autoRotationSpeed;
					} else {
						rotationImpulse = 1.0f / autoRotationSpeed;
					}
				}
				else rotationImpulse = 0;
			}
		}
		// Caps the impulse at ±30 whatever changeSpeed or the decay produced.
		if (Math.abs(rotationImpulse) > 30) {
			if (rotationImpulse < 0) {
				rotationImpulse = -30;
			} else {
				rotationImpulse = 30; 
			}
		}
		
		// Yaw grows by dt / 350 degrees per unit of impulse: 16 ms at impulse 30 adds about 1.37
		// degrees. The modulo keeps it inside (-360, 360).
		angleYaw += (System.currentTimeMillis() - lastFrameTime) / 350.0f * rotationImpulse;
		angleYaw %= 360;
		
		// Dust timers are advanced with this frame's time and the previous frame time before the
		// base class draws.
		m_dust.updateTimers(System.currentTimeMillis(), lastFrameTime);

		super.onDrawFrame(gl);
		
		framesCount++;
		
		if (bDebug) {
			if (framesCount % 100 == 0) {
				// Average fps over the current window: 600 frames in 20000 ms gives 1000 * 600 /
				// 20000 = 30.
				long newFrameRate = 1000 * framesCount / (System.currentTimeMillis() - startTimeMillis);
				
				Log.d(TAG, "fps: " + newFrameRate);
			}
		}		
	}
	
	/**
	 * Returns the phase in [0, 1] of the 4000 ms base cycle, restarting the cycle once more than a
	 * period has passed; 1000 ms into a cycle gives 0.25. It also sets lastFrameTime on the very
	 * first call, which is why drawObjects calls it first.
	 */
	double getBaseRotation() {
		long millis = System.currentTimeMillis();		
		
		if (lastFrameTime == 0) {
			lastFrameTime = millis;
		}
		
		if (cameraTimer == 0 || millis - cameraTimer > rotationSpeed) {			
			cameraTimer = millis;
		}
		
		return clamp((millis - cameraTimer) / (double) rotationSpeed, 0, 1);
	}	
	
	/**
	 * Same scheme with a 30000 ms period: 7500 ms into the cycle returns 0.25.
	 */
	double getSlowRotation() {
	long millis = System.currentTimeMillis();		
		
		if (slowRotationTimer == 0 || millis - slowRotationTimer > slowRotationSpeed) {			
			slowRotationTimer = millis;
		}
		
		return clamp((double) (millis - slowRotationTimer) / slowRotationSpeed, 0, 1);
	}
	
	/**
	 * Same scheme with a 150 ms period: 75 ms in returns 0.5.
	 */
	double getFastRotation() {
		long millis = System.currentTimeMillis();		
			
		if (fastRotationTimer == 0 || millis - fastRotationTimer > fastRotationSpeed) {			
			fastRotationTimer = millis;
		}
		
		return clamp((double) (millis - fastRotationTimer) / fastRotationSpeed, 0, 1);
	}
	
	/**
	 * Advances, rather than reads, the spline progress by dt / 100000 * impulse, so it must be
	 * called once per frame. At impulse 30 with dt 16 the step is 0.0048. Passing either end jumps
	 * to the other end instead of wrapping the overshoot.
	 */
	double getCameraRotation() {		
		cameraPosition += (double) (System.currentTimeMillis() - lastFrameTime) / 
				cameraRotationSpeed * rotationImpulse;
		
		if (cameraPosition < 0) {
			cameraPosition = 1;
		}
		if (cameraPosition > 1) {
			cameraPosition = 0;
		}
		
		return cameraPosition; 
	}
	
	/**
	 * 250 ms cycle for the wing animation: 125 ms in gives 0.5.
	 */
	double getButterflyRotation() {
		long millis = System.currentTimeMillis();		
		
		if (butterflyRotationTimer == 0 || millis - butterflyRotationTimer > butterflyRotationSpeed) {			
			butterflyRotationTimer = millis;
		}
		
		return clamp((double) (millis - butterflyRotationTimer) / butterflyRotationSpeed, 0, 1);
	}
	
	
	/**
	 * 1000 ms cycle: 400 ms in gives 0.4.
	 */
	double getFireflyFlick() {
		long millis = System.currentTimeMillis();		
			
		if (fireflyFlickTimer == 0 || millis - fireflyFlickTimer > fireflyFlickSpeed) {			
			fireflyFlickTimer = millis;
		}
		
		return clamp((double) (millis - fireflyFlickTimer) / fireflyFlickSpeed, 0, 1);
	}

	/**
	 * Draws one frame in a fixed order: opaque stems, two-sided vegetation, ground, blended
	 * shadows, tree tops, additive rays, falling leaves, butterflies, dust and the overlays.
	 * Blend, cull and depth-mask state is switched between passes and restored where a later pass
	 * needs it.
	 */
	@Override
	protected void drawObjects() {
		// The cycle values are read once here and reused by every pass, so all objects in a frame
		// share one phase; getCameraRotation in particular advances state on each call.
		double baseRotation = getBaseRotation();
		double slowRotation = getSlowRotation();
		double cameraRotation = getCameraRotation();
		double butterflyRotation = getButterflyRotation();
		
		// Restarts the fps window every 3,000,000 ms (50 minutes) so the average follows recent
		// frames.
		if (System.currentTimeMillis() - startTimeMillis > 3000000) {
			startTimeMillis = System.currentTimeMillis();
			framesCount = 0;
		}
		
		animButterfly.animate((float)butterflyRotation, true, true);
		
		// ////
		
		float skyTime = getTimeCoefficient();		
		colorSun = ciSunColor.animate(skyTime);
		colorFog = ciFogColor.animate(skyTime);

		// Ground light follows the sun alpha (1.0 in the day keys) and trees get 80% of it; this
		// overwrites the constructor values every frame.
		lightCoeffGround = colorSun.a;
		lightCoeffTrees = colorSun.a * 0.8f; 
		
		// ///// 
		// 6.283185f is 2 * PI in float precision
		
		float timeX = (float)(0.25f * Math.sin(2 * baseRotation * 6.283185f));
		float timeY = (float)(0.25f * Math.cos(baseRotation * 6.283185f));
		
		float timeXSlow = (float)(SHADOWS_WONDER_GROUND * Math.sin(slowRotation * 6.283185f));
		float timeYSlow = (float)(SHADOWS_WONDER_GROUND * Math.cos(slowRotation * 6.283185f));
		// One timestamp shared by all butterfly ticks this frame.
		long allMillis = System.currentTimeMillis();
		
		// ////////////////////////////////////////////////////////////
		// 0 trees
		GLES20.glClearColor(colorFog.r, colorFog.g, colorFog.b, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
				
		// The camera has to be placed before the first draw, because every helper multiplies by
		// mVMatrix.
		if (cameraMode == Prefs.CameraMode.Rotating)
			positionCameraByPath(cameraRotation);
		
		if (cameraMode == Prefs.CameraMode.Fixed)
			positionCameraToPoint(slowRotation, currentFixedPosition);
		
		// bamboo stems		
		shaderTrees.use();
				
		// The stem texture goes on unit 0 and the ground light map on unit 1 for all three stem
		// batches.
		setTexture2D(0, fmBatch1.getDiffuseID(), shaderTrees.getsTexture());		
		setTexture2D(1, fmGround.getLightMapID(), shaderTrees.getNormal());		
		GLES20.glUniform4f(shaderTrees.getFogColor(), colorFog.r, colorFog.g, colorFog.b, 1);
		GLES20.glUniform1f(shaderTrees.getFogStartDistance(), fogStart);
		GLES20.glUniform1f(shaderTrees.getFogDistance(), fogDistance);
		GLES20.glUniform1f(shaderTrees.getBendStrength(), bendStrength);
		GLES20.glUniform1f(shaderTrees.getWavePhase(), (float) (baseRotation * 6.283185f));
		GLES20.glUniform1f(shaderTrees.getTimeX(), timeX);
		// timeY is doubled for the stems, so their second sway axis spans ±0.5.
		GLES20.glUniform1f(shaderTrees.getTimeY(), 2 * timeY);
		GLES20.glUniform1f(shaderTrees.getLightCoef(), lightCoeffTrees);		
		GLES20.glUniform4f(shaderTrees.getAmbientColor(), colorSun.r, colorSun.g, colorSun.b, 1.0f);
		
		drawTreesVBOTranslatedRotatedScaled(fmBatch1,  0, 0, 0, 
				0, 0, 0,
				1f, 1f, 1f);
						
		// Each batch gets its own offsets (+0.6/+0.3, then +0.3/+0.6) so the three stem groups
		// sway out of step.
		GLES20.glUniform1f(shaderTrees.getTimeX(), timeX + 0.6f);
		GLES20.glUniform1f(shaderTrees.getTimeY(), 2 * timeY + 0.3f);
		drawTreesVBOTranslatedRotatedScaled(fmBatch2,  0, 0, 0, 
				0, 0, 0,
				1f, 1f, 1f);
		
		GLES20.glUniform1f(shaderTrees.getTimeX(), timeX + 0.3f);
		GLES20.glUniform1f(shaderTrees.getTimeY(), 2 * timeY + 0.6f);
		drawTreesVBOTranslatedRotatedScaled(fmBatch3,  0, 0, 0, 
				0, 0, 0,
				1f, 1f, 1f);
		
		
		
		
		// Vegetation cards are drawn with culling off so both sides show.
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		
		// ///// 
		// Ground
		// ///// 
		
		// Ferns ////////////////////////////////////
		shaderVegetation.use();
				
		// The light map goes on unit 2 because units 0 and 1 hold each plant's diffuse and alpha
		// textures.
		setTexture2D(2, fmGround.getLightMapID(), shaderVegetation.getNormal());		
		GLES20.glUniform4f(shaderVegetation.getFogColor(), colorFog.r, colorFog.g, colorFog.b, 1);
		GLES20.glUniform1f(shaderVegetation.getFogStartDistance(), fogStart);
		GLES20.glUniform1f(shaderVegetation.getFogDistance(), fogDistance);
		
		GLES20.glUniform1f(shaderVegetation.getTimeX(), timeXSlow);
		GLES20.glUniform1f(shaderVegetation.getTimeY(), timeYSlow);
		
		GLES20.glUniform1f(shaderVegetation.getLightCoef(), lightCoeffGround);
		GLES20.glUniform4f(shaderVegetation.getAmbientColor(), colorSun.r, colorSun.g, colorSun.b, 1.0f);
		GLES20.glUniform1f(shaderVegetation.getWavePhase(), (float) (baseRotation * 6.283185f));
		
		if (bVegetation) {
			// Each plant gets its own bend pair (z, x): fern -6/-10, decorative bamboo -4/-4, bush
			// -8/-10.
			GLES20.glUniform1f(shaderVegetation.getBendZ(), -6.0f);
			GLES20.glUniform1f(shaderVegetation.getBendX(), -10.0f);
			setTexture2D(0, fmFern.getDiffuseID(), shaderVegetation.getsTexture());
			setTexture2D(1, fmFern.getAlphaID(), shaderVegetation.getsAlpha());			
			
			drawFernVBOTranslatedRotatedScaled(fmFern, 0, 0, 0, 0, 0, 0, 1.0f, 1.0f, 1.0f);
		}
		
		// Decorative bamboo is drawn whatever bVegetation says; only the fern and bush are
		// optional.
		GLES20.glUniform1f(shaderVegetation.getBendZ(), -4.0f);
		GLES20.glUniform1f(shaderVegetation.getBendX(), -4.0f);
		setTexture2D(0, fmDecoBamboo1.getDiffuseID(), shaderVegetation.getsTexture());
		setTexture2D(1, fmDecoBamboo1.getAlphaID(), shaderVegetation.getsAlpha());
		
		drawFernVBOTranslatedRotatedScaled(fmDecoBamboo1, 0, 0, 0, 0, 0, 0, 1.0f, 1.0f, 1.0f);
		drawFernVBOTranslatedRotatedScaled(fmDecoBamboo2, 0, 0, 0, 0, 0, 0, 1.0f, 1.0f, 1.0f);
		
		if (bVegetation) {
			GLES20.glUniform1f(shaderVegetation.getBendZ(), -8.0f);
			GLES20.glUniform1f(shaderVegetation.getBendX(), -10.0f);
			setTexture2D(0, fmBush1.getDiffuseID(), shaderVegetation.getsTexture());
			setTexture2D(1, fmBush1.getAlphaID(), shaderVegetation.getsAlpha());			
			
			drawFernVBOTranslatedRotatedScaled(fmBush1, 0, 0, 0, 0, 0, 0, 1.0f, 1.0f, 1.0f);
		}
		
		
		
		
		// The ground and stone are closed meshes, so back-face culling is restored for them.
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
		
		// Ground //////////////////////////////////
		shaderGround.use();
		
		setTexture2D(1, fmGround.getLightMapID(), shaderGround.getNormal());		
		GLES20.glUniform4f(shaderGround.getFogColor(), colorFog.r, colorFog.g, colorFog.b, 1);
		GLES20.glUniform1f(shaderGround.getFogStartDistance(), fogStart);
		GLES20.glUniform1f(shaderGround.getFogDistance(), fogDistance);
		
		GLES20.glUniform1f(shaderGround.getTimeX(), timeXSlow);
		GLES20.glUniform1f(shaderGround.getTimeY(), timeYSlow);
		
		GLES20.glUniform1f(shaderGround.getLightCoef(), lightCoeffGround);
		GLES20.glUniform4f(shaderGround.getAmbientColor(), colorSun.r, colorSun.g, colorSun.b, 1.0f);
		GLES20.glUniform1f(shaderGround.getWavePhase(), (float) (baseRotation * 6.283185f));
		
		
		// The stone is drawn first with its own texture, then unit 0 is switched to the ground
		// texture.
		setTexture2D(0, fmStone.getDiffuseID(), shaderGround.getsTexture());
		
		drawGroundVBOTranslatedRotatedScaled(fmStone, 0, 0, 0, 0, 0, 0, 1.0f, 1.0f, 1.0f);
		
		setTexture2D(0, fmGround.getDiffuseID(), shaderGround.getsTexture());
		
		drawGroundVBOTranslatedRotatedScaled(fmGround, 0, 0, 0, 0, 0, 0, 1.0f, 1.0f, 1.0f);
		
		// The leaf layer lying on the ground is drawn without culling and reuses the ground
		// texture still bound on unit 0.
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		
		drawGroundVBOTranslatedRotatedScaled(fmGroundLeavesNoLantern, 0, 0, 0, 0, 0, 0, 1.0f, 1.0f, 1.0f);	
		
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
		
		// Shadows
		if (bVegetation) {
			// Depth writes are off so the shadow layer cannot hide anything drawn later, while it
			// is still depth-tested against the ground.
			GLES20.glDepthMask(false);
			GLES20.glEnable(GLES20.GL_BLEND);
	
			shaderDummy.use();
	
			// Multiplicative blend: result = destination * source colour, so white texels leave
			// the ground unchanged and a 0.5 grey halves it.
			GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_SRC_COLOR);
						
			setTexture2D(0, fmShadows.getDiffuseID(), shaderDummy.msTextureHandle);
	
			// Translated one unit up on z, above the ground surface it darkens.
			drawGenericObjectVBOTranslatedRotatedScaled(fmShadows, 0, 0, 1, 0, 0, 0, 1.0f, 1.0f, 1.0f);
			
			GLES20.glDepthMask(true);
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		
		
		
		
		
		// Tree-top leaves are two-sided cards, so culling is off; the alpha texture goes on unit
		// 2.
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		
		shaderTreesTop.use();
		setTexture2D(0, fmBatchLeaves1.getDiffuseID(), shaderTreesTop.getsTexture());
		setTexture2D(2, fmBatchLeaves1.getAlphaID(), shaderTreesTop.getsAlpha());
		
		GLES20.glUniform4f(shaderTreesTop.getFogColor(), colorFog.r, colorFog.g, colorFog.b, 1);
		GLES20.glUniform1f(shaderTreesTop.getFogStartDistance(), fogStart);
		GLES20.glUniform1f(shaderTreesTop.getFogDistance(), fogDistance);
		GLES20.glUniform1f(shaderTreesTop.getBendStrength(), bendStrength);
		GLES20.glUniform1f(shaderTreesTop.getWavePhase(), (float) (baseRotation * 6.283185f));
		GLES20.glUniform4f(shaderTreesTop.getAmbientColor(), colorSun.r, colorSun.g, colorSun.b, 1.0f);
		
		drawTreesTopVBOTranslatedRotatedScaled(fmBatchLeaves1,  0, 0, 0, 
				0, 0, 0,
				1f, 1f, 1f);
		
		
		
		
		
		
		
		// ///////////////////////////////////////
		// Rays
		if (bRays) {
			GLES20.glDepthMask(false);
			GLES20.glEnable(GLES20.GL_BLEND);
	
			shaderRays.use();
	
			// Screen-style blend: result = src + dst * (1 - src), which brightens without passing
			// 1; src 0.5 over dst 0.5 gives 0.75.
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);
			
			setTexture2D(0, fmRays.getDiffuseID(), shaderRays.getsTexture());
			
			GLES20.glUniform1f(shaderRays.getfTime(), (float)Math.sin(slowRotation * 6.283185f));			
			// Ray brightness follows the tree light coefficient, 0.8 when the sun alpha is 1.
			GLES20.glUniform4f(shaderRays.getColor(), lightCoeffTrees, lightCoeffTrees, lightCoeffTrees, 1.0f);
	
			drawRaysVBOTranslatedRotatedScaled(fmRays, 0, 0, -100, 0, 0, 0, 1f, 1f, 1f);
			
			GLES20.glDepthMask(true);
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		
		// ////////////////////////////////////////////////////////////////		
		// Leaves ///////
		
		if (bLeaves) {
			// Spin angle for all leaves, ranging ±360 degrees over the slow cycle; each leaf adds
			// i * 30 so they tumble out of step.
			float angleLeave = (float) Math.sin(slowRotation * 6.283185f) * 360;
			
			shaderGroundEAT.use();
			
			setTexture2D(1, fmGround.getLightMapID(), shaderGround.getNormal());		
			GLES20.glUniform4f(shaderGroundEAT.getFogColor(), colorFog.r, colorFog.g, colorFog.b, 1);
			GLES20.glUniform1f(shaderGroundEAT.getFogStartDistance(), fogStart);
			GLES20.glUniform1f(shaderGroundEAT.getFogDistance(), fogDistance);
			
			GLES20.glUniform1f(shaderGroundEAT.getTimeX(), timeXSlow);
			GLES20.glUniform1f(shaderGroundEAT.getTimeY(), timeYSlow);
			
			GLES20.glUniform1f(shaderGroundEAT.getLightCoef(), lightCoeffGround / 4.0f);
			GLES20.glUniform4f(shaderGroundEAT.getAmbientColor(), colorSun.r, colorSun.g, colorSun.b, 1.0f);
			GLES20.glUniform1f(shaderGroundEAT.getWavePhase(), (float) (slowRotation * 6.283185f));
			
			setTexture2D(0, fmDecoBamboo1.getDiffuseID(), shaderGroundEAT.getsTexture());
			setTexture2D(1, fmDecoBamboo1.getAlphaID(), shaderGroundEAT.getsAlpha());
					
			// Buffers and attribute pointers are set once here for all 30 leaves, because
			// drawLeafEATVBOTranslatedRotatedScaled only uploads a matrix and draws.
			bindBuffers(fmLeaf);
			
			GLES20.glEnableVertexAttribArray(shaderGroundEAT.getRm_Vertex());
			GLES20.glEnableVertexAttribArray(shaderGroundEAT.getRm_TexCoord0());
			
			GLES20.glVertexAttribPointer(shaderGroundEAT.getRm_Vertex(), 3, GLES20.GL_FLOAT, false,
					5 * 4, 0);
			
			GLES20.glVertexAttribPointer(shaderGroundEAT.getRm_TexCoord0(), 2,
					GLES20.GL_FLOAT, false, 5 * 4,
					3 * 4);
			
			
			for (int i = 0; i < LEAVES_COUNT; i++) {
				// Falls by dt / LEAVES_SPEED; a leaf whose z goes below 0 respawns at height 3000
				// with a new random x and y.
				leavesZOffset[i] -= (System.currentTimeMillis() - lastFrameTime) / LEAVES_SPEED;
				
				if (leavesZOffset[i] < 0) {
					leavesXOffset[i] = (float) (- LEAVES_MAX_X + 2 * LEAVES_MAX_X * Math.random());
					leavesYOffset[i] = (float) (- LEAVES_MAX_Y + 2 * LEAVES_MAX_Y * Math.random());
					leavesZOffset[i] = LEAVES_MAX_Z;
				}
				
				float currentWindX = (float)(LEAVES_WONDER * Math.sin(baseRotation * 6.283185f));
				float currentWindY = (float)(LEAVES_WONDER * Math.cos(baseRotation * 6.283185f));
				
				// Ground look: x = 1, z = -1 
				drawLeafEATVBOTranslatedRotatedScaled(fmLeaf, 
						leavesXOffset[i] + currentWindX, 
						leavesYOffset[i] + currentWindY, 
						leavesZOffset[i], 
						angleLeave + i * 30, // angle				
						angleLeave + i * 30, // angle				
						angleLeave + i * 30, // angle					
						0.8f, 0.8f, 0.8f);	
			}
		}	
		
		// Move butterflies along their paths
		for (Butterfly butterfly : butterflies) {
			butterfly.tick(allMillis);
		}
		
		// Butterflies ///////////		
		
		if (bInsects && isDay(skyTime)) {
			shaderGroundEAT.use();
								
			GLES20.glUniform4f(shaderGroundEAT.getFogColor(), colorFog.r, colorFog.g, colorFog.b, 1);
			GLES20.glUniform1f(shaderGroundEAT.getFogStartDistance(), fogStart);
			GLES20.glUniform1f(shaderGroundEAT.getFogDistance(), fogDistance);
			
			GLES20.glUniform1f(shaderGroundEAT.getTimeX(), timeXSlow);
			GLES20.glUniform1f(shaderGroundEAT.getTimeY(), timeYSlow);
			
			GLES20.glUniform1f(shaderGroundEAT.getLightCoef(), lightCoeffGround / 4.0f);
			GLES20.glUniform4f(shaderGroundEAT.getAmbientColor(), colorSun.r, colorSun.g, colorSun.b, 1.0f);
			GLES20.glUniform1f(shaderGroundEAT.getWavePhase(), (float) (slowRotation * 6.283185f));
						
			for (Butterfly butterfly : butterflies) {				
				setTexture2D(0, butterfly.getDiffuseTexture(), shaderGroundEAT.getsTexture());
				setTexture2D(1, butterfly.getAlphaTexture(), shaderGroundEAT.getsAlpha());
											
				// The same bob is added to every butterfly; their heading is the path rotation
				// about z plus 180, and drawButterfly adds another 90.
				float z = (float)(BUTTERFLY_WONDER * Math.sin(baseRotation * 6.283185f));
				drawButterfly(butterfly.getScale(), butterfly.getCurrentPoint().x, butterfly.getCurrentPoint().y, 
						butterfly.getCurrentPoint().z + z,
						butterfly.getCurrentRotation().z + 180);						
			}
		}
		// Particles
		if (bDust) {
			// The view matrix is rebuilt from the same progress value, so the dust is drawn from
			// the same camera without advancing the spline again.
			if (cameraMode == Prefs.CameraMode.Rotating)
				positionCameraByPath(cameraRotation);
			
			if (cameraMode == Prefs.CameraMode.Fixed)
				positionCameraToPoint(slowRotation, currentFixedPosition);
			
			m_dust.drawParticles(shaderPointSpriteScaledColored, fmDustPatch);
		}
			
		// ////////////////////////////////////////////////
		
		
		
		
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
		
		// Clock mode multiplies the screen by a vignette running from black (colour 0) to white
		// (colour 1), then draws the date overlay on top.
		if (bClock) {
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_SRC_COLOR);
			
			shaderVertexVignette.use();
			GLES20.glUniform4f(shaderVertexVignette.getColor0(), 0, 0, 0f, 1);
			GLES20.glUniform4f(shaderVertexVignette.getColor1(), 1, 1, 1f, 1);
						
			shaderVertexVignette.drawVignette(this, fmVignette, false);

			dateTimeTvOverlay.drawDateOverlay(shaderDiffuse);
		}
		
		WallpaperService.Engine engine = getEngine();
		// The settings overlay is drawn only in the wallpaper preview.
		if (engine != null && engine.isPreview()) {
			settingsOverlay.drawOverlay(shaderDiffuse);
		}
	}	
	
	/**
	 * Draws the current animated butterfly mesh from a client-side buffer rather than a VBO, so
	 * any bound buffers are released first. The buffer interleaves xyz and uv (5 floats);
	 * positioning it at 0 and then at 3 gives each attribute its start.
	 */
	protected void drawButterfly(float scale, float x, float y, float z, float a) {
		unbindBuffers();
		
		animButterfly.getBuffer().position(0);
		
		// 5 floats per vertex: x, y, z, u, v
		GLES20.glVertexAttribPointer(shaderGroundEAT.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, 
				5 * 4, animButterfly.getBuffer());
		GLES20.glEnableVertexAttribArray(shaderGroundEAT.getRm_Vertex());
		
		animButterfly.getBuffer().position(3);
		
		GLES20.glVertexAttribPointer(shaderGroundEAT.getRm_TexCoord0(), 2, GLES20.GL_FLOAT,
				false, 5 * 4, animButterfly.getBuffer());
		GLES20.glEnableVertexAttribArray(shaderGroundEAT.getRm_TexCoord0());
				
		Matrix.setIdentityM(mMMatrix, 0);
		Matrix.setRotateM(mMMatrix, 0, 0, 1, 0, 0);
		// Moves the mesh to its path point, turns it about z by a + 90 degrees and scales it; the
		// negative z scale mirrors it along z.
		Matrix.translateM(mMMatrix, 0, x, y, z);		
		
		rotateMatrix(mMMatrix, 0, a + 90, 0, 0, 1);
		
		
		Matrix.scaleM(mMMatrix, 0, scale, scale, -scale);				
		
		// Final transform is projection * view * model, built in two steps.
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(shaderGroundEAT.getView_proj_matrix(), 1, false, mMVPMatrix, 0);
		
		// Vertex count is floats / 5: a 300-float buffer gives 60 vertices, or 20 triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, animButterfly.getBuffer().capacity() / 5);
		checkGlError("glDrawArrays");
	}
	
	/**
	 * Draws the ray mesh with the rays shader: bind buffers, point xyz at byte 0 and uv at byte 12
	 * of each 20-byte vertex, build model, view and projection, then draw 16-bit indices.
	 */
	protected void drawRaysVBOTranslatedRotatedScaled(FullModel model, float x, float y,
			float z, float rx, float ry, float rz, float sx, float sy, float sz) {
		bindBuffers(model);
		
		GLES20.glEnableVertexAttribArray(shaderRays.getRm_Vertex());
		GLES20.glEnableVertexAttribArray(shaderRays.getRm_TexCoord0());
		
		GLES20.glVertexAttribPointer(shaderRays.getRm_Vertex(), 3, GLES20.GL_FLOAT, false,
				5 * 4, 0);
		
		GLES20.glVertexAttribPointer(shaderRays.getRm_TexCoord0(), 2,
				GLES20.GL_FLOAT, false, 5 * 4,
				3 * 4);
		
		Matrix.setIdentityM(mMMatrix, 0);
		// setRotateM with a 0 degree angle yields the identity, so the translation and scale that
		// follow start from identity.
		Matrix.setRotateM(mMMatrix, 0, 0, 1, 0, 0);		
		rotateMatrix(mMMatrix, 0, 0, 0, 1, 0);
		
		Matrix.translateM(mMMatrix, 0, x, y, z);
		
		Matrix.scaleM(mMMatrix, 0, sx, sy, sz);				
		
		rotateMatrix(mMMatrix, 0, rx, 1, 0, 0);
		rotateMatrix(mMMatrix, 0, ry, 0, 1, 0);
		rotateMatrix(mMMatrix, 0, rz, 0, 0, 1);
						
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(shaderRays.getView_proj_matrix(), 1, false, mMVPMatrix, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGlError("glDrawElements");
	}
	
		
	/**
	 * Same pipeline as the other helpers, but for DummyShader, whose handles are public fields;
	 * used for the shadow layer.
	 */
	protected void drawGenericObjectVBOTranslatedRotatedScaled(FullModel model, float x, float y,
			float z, float rx, float ry, float rz, float sx, float sy, float sz) {
		bindBuffers(model);
		
		GLES20.glEnableVertexAttribArray(shaderDummy.maPositionHandle);
		GLES20.glEnableVertexAttribArray(shaderDummy.maTextureHandle);
		
		GLES20.glVertexAttribPointer(shaderDummy.maPositionHandle, 3, GLES20.GL_FLOAT, false,
				5 * 4, 0);
		
		GLES20.glVertexAttribPointer(shaderDummy.maTextureHandle, 2,
				GLES20.GL_FLOAT, false, 5 * 4,
				3 * 4);
		
		Matrix.setIdentityM(mMMatrix, 0);
		Matrix.setRotateM(mMMatrix, 0, 0, 1, 0, 0);		
		rotateMatrix(mMMatrix, 0, 0, 0, 1, 0);		
		
		Matrix.translateM(mMMatrix, 0, x, y, z);
		
		Matrix.scaleM(mMMatrix, 0, sx, sy, sz);				
		
		rotateMatrix(mMMatrix, 0, rx, 1, 0, 0);
		rotateMatrix(mMMatrix, 0, ry, 0, 1, 0);
		rotateMatrix(mMMatrix, 0, rz, 0, 0, 1);
				
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(shaderDummy.muMVPMatrixHandle, 1, false, mMVPMatrix, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGlError("glDrawElements");		
	}
	
	
	/**
	 * Vegetation vertices carry 8 floats (xyz, uv, rgb), a 32-byte stride with attributes at byte
	 * offsets 0, 12 and 20.
	 */
	protected void drawFernVBOTranslatedRotatedScaled(FullModel model, float x, float y,
			float z, float rx, float ry, float rz, float sx, float sy, float sz) {
		
		bindBuffers(model);
		
		GLES20.glEnableVertexAttribArray(shaderVegetation.getRm_Vertex());
		GLES20.glEnableVertexAttribArray(shaderVegetation.getRm_TexCoord0());
		GLES20.glEnableVertexAttribArray(shaderVegetation.getaColor());
		
		GLES20.glVertexAttribPointer(shaderVegetation.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, 
				8 * 4, 0);
				
		GLES20.glVertexAttribPointer(shaderVegetation.getRm_TexCoord0(), 2, GLES20.GL_FLOAT,
				false, 8 * 4, 3 * 4);		
				
		GLES20.glVertexAttribPointer(shaderVegetation.getaColor(), 3, GLES20.GL_FLOAT, 
				false, 8 * 4, 5 * 4);
		
		Matrix.setIdentityM(mMMatrix, 0);
		Matrix.setRotateM(mMMatrix, 0, 0, 1, 0, 0);		
		rotateMatrix(mMMatrix, 0, 0, 0, 1, 0);		
		
		Matrix.translateM(mMMatrix, 0, x, y, z);
		Matrix.scaleM(mMMatrix, 0, sx, sy, sz);

		rotateMatrix(mMMatrix, 0, rx, 1, 0, 0);
		rotateMatrix(mMMatrix, 0, ry, 0, 1, 0);
		rotateMatrix(mMMatrix, 0, rz, 0, 0, 1);
		
		
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(shaderVegetation.getView_proj_matrix(), 1, false, mMVPMatrix, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGlError("glDrawElements");
	}
	
	/**
	 * Stem variant: 5-float vertices with xyz and uv, and the matrix goes to the trees shader; the
	 * shader and its uniforms must already be set up by drawObjects.
	 */
	protected void drawTreesVBOTranslatedRotatedScaled(FullModel model, float x, float y, float z, float rx, float ry, float rz, float sx, float sy, float sz) {
		bindBuffers(model);
		
		GLES20.glEnableVertexAttribArray(shaderTrees.getRm_Vertex());
		GLES20.glEnableVertexAttribArray(shaderTrees.getRm_TexCoord0());
		
		GLES20.glVertexAttribPointer(shaderTrees.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, 
				5 * 4, 0);
				
		GLES20.glVertexAttribPointer(shaderTrees.getRm_TexCoord0(), 2, GLES20.GL_FLOAT,
				false, 5 * 4, 3 * 4);		
				
		Matrix.setIdentityM(mMMatrix, 0);
		Matrix.setRotateM(mMMatrix, 0, 0, 1, 0, 0);		
		rotateMatrix(mMMatrix, 0, 0, 0, 1, 0);		
		
		Matrix.translateM(mMMatrix, 0, x, y, z);
		Matrix.scaleM(mMMatrix, 0, sx, sy, sz);

		rotateMatrix(mMMatrix, 0, rx, 1, 0, 0);
		rotateMatrix(mMMatrix, 0, ry, 0, 1, 0);
		rotateMatrix(mMMatrix, 0, rz, 0, 0, 1);
		
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(shaderTrees.getView_proj_matrix(), 1, false, mMVPMatrix, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGlError("glDrawElements");
	}
	
	
	/**
	 * Tree-top variant of the same pipeline, sending attributes and the matrix to shaderTreesTop.
	 */
	protected void drawTreesTopVBOTranslatedRotatedScaled(FullModel model, float x, float y, float z, float rx, float ry, float rz, float sx, float sy, float sz) {
		bindBuffers(model);
		
		GLES20.glEnableVertexAttribArray(shaderTreesTop.getRm_Vertex());
		GLES20.glEnableVertexAttribArray(shaderTreesTop.getRm_TexCoord0());
		
		GLES20.glVertexAttribPointer(shaderTreesTop.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, 
				5 * 4, 0);
				
		GLES20.glVertexAttribPointer(shaderTreesTop.getRm_TexCoord0(), 2, GLES20.GL_FLOAT,
				false, 5 * 4, 3 * 4);		
				
		Matrix.setIdentityM(mMMatrix, 0);
		Matrix.setRotateM(mMMatrix, 0, 0, 1, 0, 0);		
		rotateMatrix(mMMatrix, 0, 0, 0, 1, 0);		
		
		Matrix.translateM(mMMatrix, 0, x, y, z);
		Matrix.scaleM(mMMatrix, 0, sx, sy, sz);

		rotateMatrix(mMMatrix, 0, rx, 1, 0, 0);
		rotateMatrix(mMMatrix, 0, ry, 0, 1, 0);
		rotateMatrix(mMMatrix, 0, rz, 0, 0, 1);
								
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(shaderTreesTop.getView_proj_matrix(), 1, false, mMVPMatrix, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGlError("glDrawElements");
	}
	
	/**
	 * Ground variant, used for the stone, the ground and the ground leaf layer.
	 */
	protected void drawGroundVBOTranslatedRotatedScaled(FullModel model, float x, float y, float z, float rx, float ry, float rz, float sx, float sy, float sz) {
		bindBuffers(model);
		
		GLES20.glEnableVertexAttribArray(shaderGround.getRm_Vertex());
		GLES20.glEnableVertexAttribArray(shaderGround.getRm_TexCoord0());
		
		GLES20.glVertexAttribPointer(shaderGround.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, 
				5 * 4, 0);
				
		GLES20.glVertexAttribPointer(shaderGround.getRm_TexCoord0(), 2, GLES20.GL_FLOAT,
				false, 5 * 4, 3 * 4);		
				
		Matrix.setIdentityM(mMMatrix, 0);
		Matrix.setRotateM(mMMatrix, 0, 0, 1, 0, 0);		
		rotateMatrix(mMMatrix, 0, 0, 0, 1, 0);		
		
		Matrix.translateM(mMMatrix, 0, x, y, z);
		Matrix.scaleM(mMMatrix, 0, sx, sy, sz);

		rotateMatrix(mMMatrix, 0, rx, 1, 0, 0);
		rotateMatrix(mMMatrix, 0, ry, 0, 1, 0);
		rotateMatrix(mMMatrix, 0, rz, 0, 0, 1);
													
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(shaderGround.getView_proj_matrix(), 1, false, mMVPMatrix, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGlError("glDrawElements");
	}
	
	
	/**
	 * Only builds the transform and draws; the caller must already have selected shaderGroundEAT,
	 * bound the model's buffers and set the attribute pointers.
	 */
	protected void drawLeafEATVBOTranslatedRotatedScaled(
			FullModel model,
			float x, float y, float z, float rx, float ry, float rz, float sx, float sy, float sz) {
		Matrix.setIdentityM(mMMatrix, 0);
		Matrix.setRotateM(mMMatrix, 0, 0, 1, 0, 0);		
		rotateMatrix(mMMatrix, 0, 0, 0, 1, 0);
				
		Matrix.translateM(mMMatrix, 0, x, y, z);
		Matrix.scaleM(mMMatrix, 0, sx, sy, sz);
		
		
		rotateMatrix(mMMatrix, 0, rx, 1, 0, 0);
		rotateMatrix(mMMatrix, 0, ry, 0, 1, 0);
		rotateMatrix(mMMatrix, 0, rz, 0, 0, 1);
								
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(shaderGroundEAT.getView_proj_matrix(), 1, false, mMVPMatrix, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGlError("glDrawElements");
		
	}

	/**
	 * Draws a four-vertex strip from mTriangleVerticesVignette with the dummy shader, reading xyz
	 * from offset 0 and uv from offset 3 of each 5-float vertex.
	 */
	@Override
	protected void drawVignette() {
		Matrix.setLookAtM(mVMatrix, 0, 0, 0, 0, 0, 0, 10.0f, 0, 1.0f, 0);
		
		mTriangleVerticesVignette.position(0);			
		
		GLES20.glVertexAttribPointer(shaderDummy.maPositionHandle, 3, GLES20.GL_FLOAT,
				false, 5 * 4, mTriangleVerticesVignette);
		mTriangleVerticesVignette.position(3);
		
		GLES20.glEnableVertexAttribArray(shaderDummy.maPositionHandle);
		
		GLES20.glVertexAttribPointer(shaderDummy.maTextureHandle, 2,
				GLES20.GL_FLOAT, false, 5 * 4,
				mTriangleVerticesVignette);
		
		GLES20.glEnableVertexAttribArray(shaderDummy.maTextureHandle);
		
		// The model matrix is replaced by a fresh all-zero array; the other helpers reset it with
		// setIdentityM before use.
		mMMatrix = new float[16];
		
		// setRotateM with 0 degrees resets mVMatrix to identity, replacing the look-at above.
		Matrix.setRotateM(mVMatrix, 0, 0, 1, 0, 0);		
		rotateMatrix(mVMatrix, 0, 0, 0, 1, 0);
		
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		
		// ORTHO
		Matrix.multiplyMM(mMVPMatrix, 0, mOrthoMatrix, 0, mVMatrix, 0);
		
		GLES20.glUniformMatrix4fv(shaderDummy.muMVPMatrixHandle, 1, false, mMVPMatrix, 0);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		checkGlError("glDrawArrays");
	}
	
	/**
	 * Draws a model with the given DummyShader at its own coordinates: no translation, scale or
	 * rotation parameters, only view and projection.
	 */
	protected void drawGenericObjectVBO(DummyShader shader, FullModel model) {
		bindBuffers(model);		
		
		GLES20.glEnableVertexAttribArray(shader.maPositionHandle);
		GLES20.glEnableVertexAttribArray(shader.maTextureHandle);
		
		GLES20.glVertexAttribPointer(shader.maPositionHandle, 3, GLES20.GL_FLOAT, false,
				5 * 4, 0);
		
		GLES20.glVertexAttribPointer(shader.maTextureHandle, 2,
				GLES20.GL_FLOAT, false, 5 * 4,
				3 * 4);
		
		Matrix.setIdentityM(mMMatrix, 0);
		Matrix.setRotateM(mMMatrix, 0, 0, 1, 0, 0);		
		rotateMatrix(mMMatrix, 0, 0, 0, 1, 0);		
		
		Matrix.multiplyMM(mMVPMatrix, 0, mVMatrix, 0, mMMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(shader.muMVPMatrixHandle, 1, false, mMVPMatrix, 0);
		
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGlError("glDrawElements");
	}	
	
	
		/**
		 * Places the eye on the spline at the given progress, always aimed at (0, 0, 568) with z
		 * up.
		 */
		protected void positionCameraByPath(double progress) {
			Point3D pos = splinePath.getCurrentPoint(progress);
			Matrix.setIdentityM(mVMatrix, 0);
		    Matrix.setLookAtM(mVMatrix, 0,
		    		pos.x, pos.y, pos.z, //eye
		    		0, 0, 568.0f, //center
		    		0, 0, 1.0f); //up	
		}
		
		/**
		 * Looks from one of the ten stored viewpoints, then adds a small wobble: angles of 2.5 *
		 * sin and 1.75 * cos of the slow phase about z and x. At phase 0 these are 0 and 1.75.
		 * position must be 0 to 9 or the array access throws.
		 */
		protected void positionCameraToPoint(double progress, int position) {
			double angle = 6.2831852 * progress;
			float x = (float)(2.5 * Math.sin(angle));
			float y = (float)(1.75 * Math.cos(angle));
			
			Matrix.setIdentityM(mVMatrix, 0);
			
			Matrix.setLookAtM(mVMatrix, 0,
		    		cameraPositions[position].getPosition().x, cameraPositions[position].getPosition().y, cameraPositions[position].getPosition().z, //eye
		    		cameraPositions[position].getTarget().x, cameraPositions[position].getTarget().y, cameraPositions[position].getTarget().z, //center
		    		0, 0, 1.0f);
			
			rotateMatrix(mVMatrix, 0, x, 0, 0, 1);

			rotateMatrix(mVMatrix, 0, y, 1, 0, 0);
		}
		

	    /**
	     * Resets timing and the projection whenever the surface size changes.
	     */
	    @Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			super.onSurfaceChanged(gl, width, height);
			
			startTimeMillis = System.currentTimeMillis();
			framesCount = 0;
			
			// Set FOV
			float aspect = height > 0 ? ((float) width) / height : 1;
			
			if (width >= height) {
				setFOV(mProjMatrix, 33f, aspect, 50f, 7000);
			}
			else {				
				setFOV(mProjMatrix, 40f, aspect, 50f, 7000);
			}
			
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			
			// ////////////////////////////////////////////////////////
			// Init viewport
			screenWidth = width;
			screenHeight = height;
			
			viewportMatrix = new int[] { 0, 0, 1, 1};
			
			// Restarting lastFrameTime keeps the first frame after a resize from seeing a large dt
			// in the impulse decay, yaw and fall steps.
			lastFrameTime = System.currentTimeMillis();
			
			// Dust is sized from the shorter screen side: 1080 by 1920 gives 1080.
			m_dust.updateScreenSize(Math.min(screenHeight, screenWidth));
		}

		@Override
		public void setYOffset(float yOffset) {
			this.yOffset = yOffset;
		}
		
		/**
		 * A swipe gives a strong opposite-signed impulse of 30 / autoRotationSpeed, which
		 * onDrawFrame then decays and clamps. With autoRotationSpeed 0.5 it is 60, clamped to 30
		 * on the next frame. Nothing happens when bRotationImpulse is false.
		 */
		public void changeSpeed(float speed) {
			if (bRotationImpulse) {
				if (speed < 0) {
					rotationImpulse = 30.0f / autoRotationSpeed;
				}
				else {
					rotationImpulse = -30.0f / autoRotationSpeed;
				}
			}
		}
		
		public void setBatteryLevel(float level) {
			batteryLevel = level;		
		}

		public void setAutoRotate(boolean autoRotate) {					
			bAutoRotate = autoRotate;			
		}
		
		/**
		 * Changes the idle impulse to ±1 / speed on the next decay, and the size of later swipe
		 * impulses.
		 */
		public void setSpeed(float speed) {
			autoRotationSpeed = speed;
		}
		
		public void setLeaves(boolean isVisible) {			
			bLeaves = isVisible;
		}
		
		public void setFirefliesColor(int firefliesColor) {
			this.firefliesColor = firefliesColor; 
		}
		
		public void setDust(boolean value) {			
			bDust = value;
		}

		public void setGroundTexture(String map) {				
			groundTexture = map;
		}
		
		/**
		 * Only affects loadTextures, which reads it when building the stem texture path.
		 */
		public void setStemTexture(String tex) {				
			stemTexture = tex;
		}
		
		public void setLanterns(Boolean bLanterns) {
			this.bLanterns = bLanterns;			
		}
		
		public void setVegetation(Boolean bVegetation) {
			this.bVegetation = bVegetation;			
		}
		
		public void setInsects(Boolean b) {
			this.bInsects = b;
		}
		
		public void setRays(Boolean b) {
			this.bRays = b;
		}
		
		public void setTimeOfDay(Prefs.TimeOfDay timeOfDay) {			
			this.timeOfDay = timeOfDay; 
		}
		
		/**
		 * Rotating follows splinePath and Fixed uses currentFixedPosition; any other value leaves
		 * the view matrix untouched.
		 */
		public void setCameraMode(Prefs.CameraMode mode) {				
			cameraMode = mode;
		}
		
		public void setRotationImpulse(Boolean bRotationImpulse) {					
			this.bRotationImpulse = bRotationImpulse;
		}
		
		public void setClock(Boolean bClock) {
			this.bClock = bClock;
		}
		
		
		
		/**
		 * Fixed at 0.5, so both colour ramps are always sampled at their midpoint and isDay is
		 * always true.
		 */
		private float getTimeCoefficient() {			
			return 0.5f;
		}

		/**
		 * True strictly between 0.375 and about 0.708.
		 */
		private boolean isDay(float coef) {
			return coef > 3.0f / 8 && coef < 17.0f / 24; 
		}
		
		private void reloadResources() {
		}
		
		
		private Point3D pointTempObjectCoords = new Point3D();
		private Time time = new Time();
		
		/**
		 * Sent to every fog-aware shader as its fog start and distance uniforms.
		 */
		private float fogStart = 4000;
		private float fogDistance = 5000;
	
		/**
		 * Light multipliers sent to the shaders; drawObjects overwrites them from the sun alpha on
		 * every frame, so the constructor values only hold until the first frame.
		 */
		private float lightCoeffGround;
		private float lightCoeffTrees;
		
		private float[] fireColorNight = new float[] {1.0f, 1.0f, 0.1f};
		private float[] fireColorDay = new float[] {0.1f, 0.1f, 0.1f};
		/**
		 * Dust system created in the constructor; it is updated in onDrawFrame and
		 * onSurfaceChanged and drawn in the dust pass.
		 */
		private Dust m_dust;
		private DateTimeTvOverlay dateTimeTvOverlay;
	
		/**
		 * Intentionally does nothing; horizontal scroll offsets do not move this scene.
		 */
		@Override
		public void setXOffset(float offset) {
		}
}
