/*
 * Builds a fixed landscape scene and animates it each frame by writing into uniform buffers that
 * its draw commands hold. During construction it registers named timers, sets up a camera path
 * animator, lists the meshes, textures and shaders, and builds a command tree whose draw commands
 * pick meshes and shaders by list index and share uniform lists. Each frame, updateTimers advances
 * the timers and the camera, and animate then recomputes the projection and view, pushes
 * transforms through the command tree, and fills the MVP, colour and animation slots. The uniform
 * lists are shared state: commands read them, animate writes them, and each list position is a
 * fixed slot.
 */
package org.nortavo.example

import org.nortavo.engine.BLENDING_NONE
import org.nortavo.engine.CullFace
import org.nortavo.engine.DEPTH_NO_WRITE
import org.nortavo.engine.DEPTH_TEST_ENABLED
import org.nortavo.engine.Mesh
import org.nortavo.engine.Scene
import org.nortavo.engine.Shader
import org.nortavo.engine.Texture
import org.nortavo.engine.TextureFiltering
import org.nortavo.engine.TextureFormat
import org.nortavo.engine.UniformFloatValue
import org.nortavo.engine.UniformIntValue
import org.nortavo.engine.UniformTextureValue
import org.nortavo.engine.UniformValue
import org.nortavo.engine.VertexAttribute
import org.nortavo.engine.VertexAttributesDescriptor
import org.nortavo.engine.VertexFormat
import org.nortavo.engine.animation.TextureAnimationChunked
import org.nortavo.engine.camera.CameraPathAnimator
import org.nortavo.engine.commands.AffineTranformation
import org.nortavo.engine.commands.ClearColorCommand
import org.nortavo.engine.commands.ClearCommand
import org.nortavo.engine.commands.ClearCommandClearType
import org.nortavo.engine.commands.DrawMeshCommand
import org.nortavo.engine.commands.DrawMeshState
import org.nortavo.engine.commands.DrawTransformedMeshCommand
import org.nortavo.engine.commands.GroupCommand
import org.nortavo.engine.commands.NoopCommand
import org.nortavo.engine.commands.VignetteCommand
import org.nortavo.engine.math.Matrix
import org.nortavo.engine.math.Vec3
import org.nortavo.engine.math.Vec4
import org.nortavo.engine.setUniform
import org.nortavo.engine.timers.TimersMap
import kotlin.math.PI
import kotlin.math.min

/**
 * Kotlin runs property initializers and the init block in source order, so every field the init
 * block reads must be declared above it.
 */
class ExampleScene : Scene() {

    companion object {

        /**
         * Each channel is divided by 256, so 143 gives about 0.559 and 225 gives about 0.879.
         */
        private val clearColor = Vec4(
            143 / 256.0f,
            194 / 256.0f,
            225 / 256.0f,
            1.0f
        )

        /**
         * It lives in the companion object, so every ExampleScene instance puts this same command
         * object into its clear group, and a change to it reaches all of them.
         */
        private val clearColorCommand = ClearColorCommand().apply {
            color = clearColor
            name = "clear color"
            isEnabled = true
        }
    }

    /**
     * Timers are registered in init and advanced in updateTimers, and animate reads them by key.
     */
    protected val timers = TimersMap<Timers>()

    private val PI2f = PI.toFloat() * 2

    /**
     * These values are passed to the CameraPathAnimator constructor in init, and their units are
     * whatever that class expects.
     */
    private val CAMERA_SPEED = 1000000f
    private val CAMERA_MIN_DURATION = 11000f
    private val CAMERA_TRANSITION_PERIOD = 1100f
    protected val FOV_TRANSITION = 20f

    //region Test Settings
    val testVertexAttributesDescriptor = VertexAttributesDescriptor(
        listOf(
            VertexAttribute(0, VertexFormat.FLOAT4, 0)
        ),
        4 * 4,
    )
    //endregion Test Settings

    //region MATH
    val arr1 = FloatArray(4 * 4)
    /**
     * Array<Float> holds boxed Float objects, unlike the primitive FloatArray above it.
     */
    val arr2 = Array<Float>(4 * 4) { 0.0f }
    val arr3 = floatArrayOf(0.0f, 0.0f, 0.0f)
    var arr4 = arrayOf<Float>(1.0f, 1.0f, 1.0f)
    var arr5 = arrayOf(
        VertexAttribute(0, VertexFormat.FLOAT4, 0),
        VertexAttribute(0, VertexFormat.FLOAT2, 0),
    )
    /**
     * listOf gives a read-only List, while list7 below is a MutableList that can be resized.
     */
    var list6 = listOf(
        VertexAttribute(0, VertexFormat.FLOAT4, 0),
        VertexAttribute(0, VertexFormat.FLOAT2, 0),
    )
    var list7 = mutableListOf(
        VertexAttribute(0, VertexFormat.FLOAT4, 0),
        VertexAttribute(0, VertexFormat.FLOAT2, 0),
    )
    /**
     * The map keys are plain Ints, so the negative key -1 is allowed alongside 1 and 2.
     */
    val map8 = mapOf(
        1 to "x",
        2 to "y",
        -1 to "zz",
    )
    //endregion MATH

    //region Uniforms
    val uniformsMountainsBright: List<UniformFloatValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(
                floatArrayOf(
                    141 / 256.0f, // #8DB4C7
                    180 / 256.0f,
                    199 / 256.0f,
                    1.0f
                )
            ) //color
        )

    /**
     * Each colour list below follows one layout: slot 0 is a 16-float matrix buffer filled each
     * frame, and slot 1 is a constant RGBA colour.
     */
    val uniformsMountainsDark: List<UniformFloatValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(
                floatArrayOf(
                    109 / 256.0f, //#6DA1BD
                    161 / 256.0f,
                    189 / 256.0f,
                    1.0f
                )
            ) //color
        )

    val uniformsCenterRockBright: List<UniformFloatValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(
                floatArrayOf(
                    97 / 256.0f,  //#616057
                    96 / 256.0f,
                    87 / 256.0f,
                    1.0f
                )
            ) //color
        )

    val uniformsCenterRockDark: List<UniformFloatValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(
                floatArrayOf(
                    69 / 256.0f,  //#45443D
                    68 / 256.0f,
                    61 / 256.0f,
                    1.0f
                )
            ) //color
        )

    val uniformsHills: List<UniformFloatValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(
                floatArrayOf(
                    23 / 256.0f,  //#17453D
                    69 / 256.0f,
                    61 / 256.0f,
                    1.0f
                )
            ) //color
        )

    val uniformsGround1: List<UniformFloatValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(
                floatArrayOf(
                    40 / 256.0f, //#285C41
                    92 / 256.0f,
                    65 / 256.0f,
                    1.0f
                )
            ) //color
        )

    val uniformsGround2: List<UniformFloatValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(
                floatArrayOf(
                    85 / 256.0f, //#5594A1
                    148 / 256.0f,
                    161 / 256.0f,
                    1.0f
                )
            ) //color
        )

    /**
     * The water colour uses the same red and green values as clearColor (143 and 194) but a
     * different blue.
     */
    val uniformsWater: List<UniformFloatValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(
                floatArrayOf(
                    143 / 256.0f, //8FC2D1
                    194 / 256.0f,
                    209 / 256.0f,
                    1.0f
                )
            ) //color
        )

    /**
     * This list has a third slot, a one-float buffer that animate refills every frame from the
     * Water timer.
     */
    val uniformsWaterHighlights: List<UniformFloatValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(
                floatArrayOf(
                    191 / 256.0f, //BFDBEC
                    219 / 256.0f,
                    236 / 256.0f,
                    1.0f
                )
            ), //color
            UniformFloatValue(buffer = FloatArray(1)) // time
        )


    /**
     * Three sky commands share this one list, so they share its MVP buffer and colour.
     */
    val uniformsSkyObjects: List<UniformFloatValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(
                floatArrayOf(
                    255 / 256.0f, // FFFFDD
                    255 / 256.0f,
                    221 / 256.0f,
                    1.0f
                )
            ) //color
        )
    //endregion Uniforms

    //region Static
    val texStatic = Texture().apply {
        name = "static"
        // The file name is copied from name, so it resolves to "static", the same string as the
        // static mesh's fileName.
        fileName = name
        format = TextureFormat.ASTC
        mipmaps = 9
    }
    val uniformsDiffuseTest: List<UniformValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformTextureValue(texture = texStatic)
        )
    //endregion Static

    //region Animated
    val texFp16 = Texture().apply {
        name = "testfp16"
        fileName = "Alpaca/Eating/animal.rgba.fp16"
        format = TextureFormat.RGBA16F
        // Nearest filtering takes single texels with no blending between neighbours, for both
        // minification and magnification.
        minFilter = TextureFiltering.NEAREST
        magFilter = TextureFiltering.NEAREST
        width = 362
        height = 19
    }

    /**
     * Slots are addressed by index in animate: 0 MVP, 1 colour, 2 integer width, 3 inverse height,
     * 5 four packed parameters. Slot 4 holds the texture and is never rewritten per frame, so the
     * order of this list must stay in step with those indices.
     */
    val uniformsAnimated: List<UniformValue> =
        listOf(
            UniformFloatValue(buffer = FloatArray(4 * 4)), // MVP
            UniformFloatValue(buffer = FloatArray(4)), // color
            UniformIntValue(buffer = IntArray(1)), // texture width
            UniformFloatValue(buffer = FloatArray(1)), // texture 1 row relative width
            UniformTextureValue(texFp16), // texture
            UniformFloatValue(buffer = FloatArray(1 * 4)) // fp16 shader params
        )

    /**
     * The first argument matches the 362 texel width set on texFp16.
     */
    val animationAnimal: TextureAnimationChunked = TextureAnimationChunked(362, 362, 18)
    //endregion Animated

    private val BIRD_FLIGHT_PERIOD = 25000f
    /**
     * These periods are declared above the init block that reads them; placed below it, they would
     * still hold 0f when the timers are registered.
     */
    private val CAMERA_PERIOD = 34000f
    private val CLOUDS1_PERIOD = 250000f
    private val CLOUDS2_PERIOD = 300000f
    private val WATER_PERIOD = 2500f
    private val BIRD_WINGS1_PERIOD = 1000f
    private val BIRD_WINGS2_PERIOD = 900f
    private val ANIMAL_ANIM_PERIOD = 6000f
    private val SHOOTING_STAR_PERIOD = 1000f

    /**
     * It is a val with no initializer, so it must be assigned exactly once in init before anything
     * reads it.
     */
    val cameraAnimator: CameraPathAnimator

    init {
        // These inherited projection settings are set before any frame, so calculateProjection
        // sees them on the first call to animate.
        Z_NEAR = 50f // near clip
        Z_FAR = 10000f // far clip
        FOV_LANDSCAPE = 35f
        FOV_PORTRAIT = 60f

        // Each timer is keyed by a Timers entry and given its period; animate reads back the
        // AnimalAnimation and Water values.
        timers.add(Timers.Clouds1, CLOUDS1_PERIOD)
        timers.add(Timers.Clouds2, CLOUDS2_PERIOD)
        timers.add(Timers.Water, WATER_PERIOD)
        timers.add(Timers.BirdWings1, BIRD_WINGS1_PERIOD)
        timers.add(Timers.BirdWings2, BIRD_WINGS2_PERIOD)
        timers.add(Timers.AnimalAnimation, ANIMAL_ANIM_PERIOD)
        timers.add(Timers.ShootingStar, SHOOTING_STAR_PERIOD)
        timers.add(Timers.BirdsFly, BIRD_FLIGHT_PERIOD)
        timers.add(Timers.Camera, CAMERA_PERIOD)

        // The final true is a positional flag whose meaning is set by CameraPathAnimator.
        cameraAnimator = CameraPathAnimator(
            CAMERA_SPEED,
            CAMERA_MIN_DURATION,
            CAMERA_TRANSITION_PERIOD,
            true
        )
        cameraAnimator.setCameras(Cameras.CAMERAS)
        // This is set after setCameras, on the animator that is already configured.
        cameraAnimator.minDurationCoefficient = 2.0f

        // Commands below take meshes by position (meshes[0] to meshes[13]), so adding or
        // reordering entries here changes which mesh each command draws.
        meshes = mutableListOf(
            Mesh().apply { fileName = "mountains_bright" },
            Mesh().apply { fileName = "mountains_dark" },
            Mesh().apply { fileName = "center_rock_bright" },
            Mesh().apply { fileName = "center_rock_dark" },
            Mesh().apply { fileName = "ground_1" },
            Mesh().apply { fileName = "ground_2" },
            Mesh().apply { fileName = "hills" },
            Mesh().apply { fileName = "water" },
            Mesh().apply { fileName = "water_highlights" },
            Mesh().apply { fileName = "static" },
            Mesh().apply { fileName = "Alpaca-Idle" },
            Mesh().apply { fileName = "sun" },
            Mesh().apply { fileName = "sun_small" },
            Mesh().apply { fileName = "stars" },
        )
        // Both textures are also referenced directly by their uniform lists, so the same objects
        // appear in two places.
        textures = mutableListOf(
            texStatic,
            texFp16,
        )
        shaders = mutableListOf(
            Shader().apply { name = "Color" },
            Shader().apply { name = "Diffuse" },
            Shader().apply { name = "ColorAnimatedTextureChunked" },
            Shader().apply { name = "Water" },
        )

        // The shader locals depend on the order of the list above.
        val colorShader = shaders[0]
        val diffuseShader = shaders[1]
        val colorAnimatedTextureChunkedShader = shaders[2]
        val waterShader = shaders[3]

        // HALF3 takes three 2-byte halves, which is 6 bytes, so the 8-byte stride (4 * 2) leaves 2
        // bytes of padding per vertex.
        val drawMeshStateGeneral = DrawMeshState(
            shader = colorShader,
            blending = BLENDING_NONE,
            depthMode = DEPTH_TEST_ENABLED,
            cullFace = CullFace.BACK,
            attributesDescriptor = VertexAttributesDescriptor(
                listOf(
                    VertexAttribute(0, VertexFormat.HALF3, 0),
                ),
                4 * 2
            )
        )
        // This matches drawMeshStateGeneral except that depth writes are off; the water surface
        // uses it so that it does not write into the depth buffer.
        val drawMeshStateNoDepthWriteGeneral = DrawMeshState(
            shader = colorShader,
            blending = BLENDING_NONE,
            depthMode = DEPTH_NO_WRITE,
            cullFace = CullFace.BACK,
            attributesDescriptor = VertexAttributesDescriptor(
                listOf(
                    VertexAttribute(0, VertexFormat.HALF3, 0),
                ),
                4 * 2
            )
        )
        // Positions take 3 floats, which is 12 bytes, so the UV pair starts at offset 3 * 4 = 12
        // and each vertex spans (3 + 2) * 4 = 20 bytes.
        val drawMeshStateGeneralDiffuse = DrawMeshState(
            shader = diffuseShader,
            blending = BLENDING_NONE,
            depthMode = DEPTH_TEST_ENABLED,
            cullFace = CullFace.BACK,
            attributesDescriptor = VertexAttributesDescriptor(
                listOf(
                    VertexAttribute(0, VertexFormat.FLOAT3, 0),
                    VertexAttribute(1, VertexFormat.FLOAT2, 3 * 4),
                ),
                (3 + 2) * 4
            )
        )

        // Its attributesDescriptor is null, unlike the other states, which all describe their
        // vertex layout.
        val drawMeshStateGeneralAnimated = DrawMeshState(
            shader = colorAnimatedTextureChunkedShader,
            blending = BLENDING_NONE,
            depthMode = DEPTH_TEST_ENABLED,
            cullFace = CullFace.BACK,
            attributesDescriptor = null,
        )

        val drawMeshStateGeneralWater = DrawMeshState(
            shader = waterShader,
            blending = BLENDING_NONE,
            depthMode = DEPTH_TEST_ENABLED,
            cullFace = CullFace.BACK,
            attributesDescriptor = VertexAttributesDescriptor(
                listOf(
                    VertexAttribute(0, VertexFormat.HALF3, 0),
                ),
                4 * 2
            )
        )

        // This one object, with zero translation and rotation and unit scale, is passed to every
        // transformed draw below, so changing it moves all of them together.
        val transformation = AffineTranformation(
            Vec3(0.0f, 0.0f, 0.0f),
            Vec3(0.0f, 0.0f, 0.0f),
            Vec3(1.0f, 1.0f, 1.0f)
        )

        // Commands run in list order: clear first, then opaque geometry, then water, the sky, the
        // diffuse test mesh and the vignette last.
        commands = mutableListOf(
            NoopCommand(),
            GroupCommand().apply {
                // The colour is set before the clear that also clears depth, so each frame starts
                // from clearColor.
                commands = mutableListOf(
                    clearColorCommand,
                    ClearCommand().apply {
                        clearType = ClearCommandClearType.COLOR_AND_DEPTH
                    },
                )
            },
            // Alpaca Test Model
            DrawMeshCommand(meshes[10], uniformsAnimated, drawMeshStateGeneralAnimated),

            GroupCommand().apply { // Center Rocks
                // This group holds the center rock meshes even though its name is "hill".
                name = "hill"
                commands = mutableListOf(
                    DrawTransformedMeshCommand(
                        meshes[2],
                        uniformsCenterRockBright,
                        drawMeshStateGeneral,
                        transformation
                    ),
                    DrawTransformedMeshCommand(
                        meshes[3],
                        uniformsCenterRockDark,
                        drawMeshStateGeneral,
                        transformation
                    )
                )
            },
            GroupCommand().apply { // Land parts
                name = "grounds"
                commands = mutableListOf(
                    DrawTransformedMeshCommand(
                        meshes[4],
                        uniformsGround1,
                        drawMeshStateGeneral,
                        transformation
                    ),
                    DrawTransformedMeshCommand(
                        meshes[6],
                        uniformsHills,
                        drawMeshStateGeneral,
                        transformation
                    ),
                    DrawTransformedMeshCommand(
                        meshes[5],
                        uniformsGround2,
                        drawMeshStateGeneral,
                        transformation
                    )
                )
            },

            GroupCommand().apply {
                name = "mountains"
                commands = mutableListOf(
                    DrawTransformedMeshCommand(
                        meshes[0],
                        uniformsMountainsBright,
                        drawMeshStateGeneral,
                        transformation
                    ),
                    DrawTransformedMeshCommand(
                        meshes[1],
                        uniformsMountainsDark,
                        drawMeshStateGeneral,
                        transformation
                    ),
                )
            },
            GroupCommand().apply {
                // The water surface draws first without depth writes, then the highlights draw
                // with the water shader and the extra time slot.
                name = "water"
                commands = mutableListOf(
                    DrawTransformedMeshCommand(
                        meshes[7],
                        uniformsWater,
                        drawMeshStateNoDepthWriteGeneral,
                        transformation
                    ),
                    DrawTransformedMeshCommand(
                        meshes[8],
                        uniformsWaterHighlights,
                        drawMeshStateGeneralWater,
                        transformation
                    )
                )
            },
            // Animated group
            GroupCommand().apply {
                // The birds, clouds and shooting stars groups start empty.
                name = "birds"
                commands = mutableListOf()
            },
            GroupCommand().apply {
                name = "clouds"
                commands = mutableListOf()
            },
            GroupCommand().apply {
                name = "sky objects"
                // Of the three sky meshes, only sun_small (meshes[12]) starts enabled.
                commands = mutableListOf(
                    DrawTransformedMeshCommand(
                        meshes[11],
                        uniformsSkyObjects,
                        drawMeshStateGeneral,
                        transformation
                    ).apply {
                        // Disabled at build time, this sun command stays in the tree and can be
                        // switched back on through isEnabled.
                        isEnabled = false
                    },
                    DrawTransformedMeshCommand(
                        meshes[12],
                        uniformsSkyObjects,
                        drawMeshStateGeneral,
                        transformation
                    ),
                    DrawTransformedMeshCommand(
                        meshes[13],
                        uniformsSkyObjects,
                        drawMeshStateGeneral,
                        transformation
                    ).apply {
                        isEnabled = false
                    }
                )
            },
            GroupCommand().apply {
                name = "shooting stars"
                commands = mutableListOf()
            },

            // Hello World Test Static Mesh
            DrawMeshCommand(meshes[9], uniformsDiffuseTest, drawMeshStateGeneralDiffuse),

            VignetteCommand().apply {
                // The vignette is the last command, so it runs after all the scene geometry.
                color0 = Vec4(0.5f, 0.5f, 0.5f, 1.0f)
                color1 = Vec4(1.0f, 1.0f, 1.0f, 1.0f)
            }
        )

    }

    /**
     * Timers advance first and the camera second, so animate reads this frame's values; the base
     * class update runs last.
     */
    public override fun updateTimers(time: Double) {
        timers.iterate(time)
        cameraAnimator.animate(time)
        animate()

        super.updateTimers(time)
    }

    /**
     * This only delegates, so viewport handling is entirely the base class's.
     */
    public override fun updateViewportSize(width: Int, height: Int) {
        super.updateViewportSize(width, height)
    }

    /**
     * Left empty, so this scene does nothing extra when initialize is called.
     */
    public override fun initialize() {}

    /**
     * Called from updateTimers after the timers and camera have advanced; it writes projection,
     * view and uniform values for the commands to read.
     */
    protected fun animate() {
        // The projection comes first so that the MVP uniforms set below use this frame's
        // projection.
        calculateProjection()

        // run makes the interpolator the receiver, so cameraPosition and cameraRotation are its
        // properties; the final vector passed is (0, 0, 1).
        cameraAnimator.positionInterpolator.run {
            // When useExternalViewMatrix is set, matView is left as it is and none of this frame's
            // camera values go into it.
            if (!useExternalViewMatrix) Matrix.setLookAtM(
                matView, 0,
                cameraPosition.x, cameraPosition.y, cameraPosition.z,
                cameraRotation.x, cameraRotation.y, cameraRotation.z,
                0.0f, 0.0f, 1.0f
            )
        }

        // The whole command tree, including nested groups, is passed after the view is set, so the
        // transforms use this frame's camera.
        updateMeshTransformations(commands)

        // The static test mesh sits at the origin with no rotation and is scaled 8 times on each
        // axis.
        setMvpUniform(
            uniformsDiffuseTest[0],
            0.0f, 0.0f, 0.0f, // translate
            0.0f, 0.0f, 0.0f, // rotate
            8.0f, 8.0f, 8.0f, // scale
        )

        // The timer value is stretched by 1.1 and clamped at 1, so 0.5 gives 0.55 and 0.95 gives
        // 1.045, which is cut to 1.0.
        val animIntensity = min(timers[Timers.AnimalAnimation] * 1.1f, 1.0f)

        setMvpUniform(
            uniformsAnimated[0],
            1.554f, -0.796f, -2.327f, // translate
            0.0f, 0.0f, 0.0f,         // rotate
            0.4f, 0.4f, 0.4f,         // scale
        )

        // The animal's colour is a constant, 42, 38 and 30 over 256, written again every frame.
        setUniform(
            uniformsAnimated[1],
            42f / 256f, 38f / 256f, 30f / 256f, 1.0f
        )

        setUniform(uniformsAnimated[2], animationAnimal.textureWidth)
        // Slot 3 gets the reciprocal of the animation's texture height, not a width.
        setUniform(uniformsAnimated[3], 1.0f / animationAnimal.textureHeight)
        // The four floats packed here are width, half-texel width, the intensity-driven value from
        // animateStartEndStart, and chunk size, in that order.
        setUniform(
            uniformsAnimated[5],
            animationAnimal.textureWidth,
            animationAnimal.texelHalfWidth,
            animationAnimal.animateStartEndStart(animIntensity),
            animationAnimal.chunkSize
        )

        // The Water timer value is scaled by 2π in Double and then narrowed to Float, so a value
        // of 0.25 gives about 1.571.
        setUniform(
            uniformsWaterHighlights[2],
            (timers[Timers.Water] * (PI * 2.0)).toFloat()
        )
    }
}
