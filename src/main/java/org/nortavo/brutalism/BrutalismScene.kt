/*
 * Builds a two-room scene as a tree of render commands and drives it each frame from a camera path
 * animator and a settings object. The constructor loads the room meshes and textures and wraps
 * each room's draws in a sharp group and a separately hinted blurred group. It then assembles two
 * alternative top-level pipelines: a direct one with additive bloom, vignette and clock, and one
 * that renders everything into a blur pass and draws the result. On each timer update the camera
 * advances, applySettings copies settings onto the commands, and the view matrix is rebuilt from
 * the camera position. nextRoom flips which room's groups and bloom pass are enabled and swaps the
 * camera set to match.
 */
package org.nortavo.brutalism

import kotlin.random.Random

import org.nortavo.engine.BLENDING_NONE
import org.nortavo.engine.Blending
import org.nortavo.engine.BlendingEquation
import org.nortavo.engine.BlendingFactor
import org.nortavo.engine.CullFace
import org.nortavo.engine.DEPTH_TEST_ENABLED
import org.nortavo.engine.Mesh
import org.nortavo.engine.Scene
import org.nortavo.engine.Shader
import org.nortavo.engine.Texture
import org.nortavo.engine.TextureFormat
import org.nortavo.engine.UniformFloatValue
import org.nortavo.engine.UniformTextureValue
import org.nortavo.engine.VertexAttribute
import org.nortavo.engine.VertexAttributesDescriptor
import org.nortavo.engine.VertexFormat
import org.nortavo.engine.camera.CameraPathAnimator
import org.nortavo.engine.camera.CameraState
import org.nortavo.engine.commands.AffineTranformation
import org.nortavo.engine.commands.BlurSize
import org.nortavo.engine.commands.BlurredPassCommand
import org.nortavo.engine.commands.ClearColorCommand
import org.nortavo.engine.commands.ClearCommand
import org.nortavo.engine.commands.ClearCommandClearType
import org.nortavo.engine.commands.DrawBlurredCommand
import org.nortavo.engine.commands.DrawMeshState
import org.nortavo.engine.commands.DrawTransformedMeshCommand
import org.nortavo.engine.commands.GroupCommand
import org.nortavo.engine.commands.Hint
import org.nortavo.engine.commands.HINT_VRS_2X2
import org.nortavo.engine.commands.HINT_VRS_4X4
import org.nortavo.engine.commands.HINT_VRS_NONE
import org.nortavo.engine.commands.VignetteCommand
import org.nortavo.engine.common.ColorMode
import org.nortavo.engine.math.Matrix
import org.nortavo.engine.math.Vec3
import org.nortavo.engine.math.Vec4
import org.nortavo.engine.timers.TimersMap

@Suppress("PrivatePropertyName")
class BrutalismScene : Scene() {

    /**
     * Advanced first in updateTimers, before the camera animator and the per-frame animation step.
     */
    protected val timers = TimersMap<Timers>()

    /**
     * Passed straight to the CameraPathAnimator constructor together with the two durations below;
     * the minimum duration is later scaled by settings.cameraPeriod through
     * minDurationCoefficient.
     */
    private val CAMERA_SPEED = 1000000f
    private val CAMERA_MIN_DURATION = 23000f
    private val CAMERA_TRANSITION_PERIOD = 3500f

    protected val FOV_TRANSITION = 20f

    /**
     * One list instance shared by the sharp draw of room1 and the first sharp draw of room2, so
     * applySettings can switch their shading-rate hint by writing index 0 without touching the
     * commands. It starts at no rate reduction, and low quality turns it into 2×2.
     */
    private val hintsObjectsVrs = mutableListOf<Hint>(HINT_VRS_NONE)

    /**
     * Projection parameters are set on the base Scene before any frame is animated: near and far
     * clip distances and the field of view for each orientation.
     */
    init {
        Z_NEAR = 20f
        Z_FAR = 10000f
        FOV_LANDSCAPE = 35f
        FOV_PORTRAIT = 100f
    }

    /**
     * Restates the defaults of BrutalismSettings explicitly; applySettings reads these values
     * every frame, so a change made at any time takes effect on the next update.
     */
    val settings = BrutalismSettings().apply {
        lowQuality = false
        cameraPeriod = 1f
        vignette = true
        clock = false
        blurred = false
        colorMode = ColorMode.Normal
        autoSwitchCameras = true
    }

    /**
     * Starts on camera set 1, which matches room2 being the enabled room at construction; nextRoom
     * keeps the camera set paired with whichever room it enables.
     */
    val cameraAnimator = CameraPathAnimator(
        CAMERA_SPEED,
        CAMERA_MIN_DURATION,
        CAMERA_TRANSITION_PERIOD,
        true
    ).apply {
        setCameras(Cameras.CAMERAS[1])
        minDurationCoefficient = settings.cameraPeriod
    }

    /**
     * White is used for every color mode except Sepia, which clears to the warm tone below.
     */
    private val clearColor = Vec4(1f, 1f, 1f, 1f)
    private val clearColorSepia = Vec4(0.74f, 0.55f, 0.30f, 1f)

    /**
     * A single instance inside groupClear, which every pass reuses, so the color chosen in
     * applySettings applies to the main frame and to all blur passes alike.
     */
    private val clearColorCommand = ClearColorCommand().apply {
        color = clearColor
        name = "clear color"
        enabled = true
    }

    private val groupRoom1: GroupCommand
    private val groupRoom1Blurred: GroupCommand
    private val groupRoom2: GroupCommand
    private val groupRoom2Blurred: GroupCommand

    private val groupClear: GroupCommand

    private val blurredPassRoom1: BlurredPassCommand
    private val blurredPassRoom2: BlurredPassCommand

    private val drawBloom: DrawBlurredCommand
    private val drawBlurred: DrawBlurredCommand

    private val vignetteCommand: VignetteCommand
    private val clockCommand: DrawClockCommand

    private val groupMain: GroupCommand
    private val blurredPassMain: BlurredPassCommand
    private val groupMainBlurred: GroupCommand

    init {
        // Meshes and textures are registered on the scene; room2 is split into three meshes, each
        // drawn with its own texture (room20, room21, room22).
        val room1 = Mesh().apply {
            this.fileName = "room1"
        }

        val room2 = listOf(
            Mesh().apply { this.fileName = "room2-optimized0" },
            Mesh().apply { this.fileName = "room2-optimized1" },
            Mesh().apply { this.fileName = "room2-optimized2" }
        )

        this.meshes = mutableListOf(room1)
        this.meshes.addAll(room2)

        val texture1 = Texture().apply {
            this.name = "room1"
            this.fileName = "room1"
            this.format = TextureFormat.ASTC
            this.mipmaps = 11
        }

        val texture2 = Texture().apply {
            this.name = "room20"
            this.fileName = "room20"
            this.format = TextureFormat.ASTC
            this.mipmaps = 12

        }

        val texture3 = Texture().apply {
            this.name = "room21"
            this.fileName = "room21"
            this.format = TextureFormat.ASTC
        }

        val texture4 = Texture().apply {
            this.name = "room22"
            this.fileName = "room22"
            this.format = TextureFormat.ASTC
        }

        this.textures = mutableListOf(
            texture1,
            texture2,
            texture3,
            texture4
        )

        val shader = Shader().apply {
            name = "Diffuse"
        }

        this.shaders = mutableListOf(shader)

        // Interleaved half-float vertices: a three-component attribute in bytes 0–5 and a
        // two-component one in bytes 6–9; the 12-byte stride leaves 2 trailing bytes per vertex
        // unused.
        val attributes = VertexAttributesDescriptor(
            listOf(
                VertexAttribute(
                    location = 0,
                    format = VertexFormat.HALF3,
                    offset = 0
                ),
                VertexAttribute(
                    location = 1,
                    format = VertexFormat.HALF2,
                    offset = 6
                )
            ),
            stride = 12
        )

        // One opaque, depth-tested, back-face-culled state shared by every mesh draw in the scene.
        val state = DrawMeshState(
            shader = shader,
            blending = BLENDING_NONE,
            depth = DEPTH_TEST_ENABLED,
            cullFace = CullFace.BACK,
            vertexAttributes = attributes,
        )

        // Identity transforms; each room's sharp and blurred draws hold the same instance, so
        // altering it moves both copies together.
        val tranformationRoom1 = AffineTranformation(
            rotation = Vec3(0f, 0f, 0f),
            translation = Vec3(0f, 0f, 0f),
            scale = Vec3(1f, 1f, 1f)
        )

        val tranformationRoom2 = AffineTranformation(
            rotation = Vec3(0f, 0f, 0f),
            translation = Vec3(0f, 0f, 0f),
            scale = Vec3(1f, 1f, 1f)
        )

        // Each draw gets its own 16-float uniform buffer, sized for a 4×4 matrix, plus its
        // texture. Room1 starts disabled because the scene opens in room2.
        groupRoom1 = GroupCommand().apply {
            this.name = "room1"
            this.enabled = false
            this.commands = mutableListOf(
                DrawTransformedMeshCommand(
                    mesh = room1,
                    uniforms = listOf(
                        UniformFloatValue(FloatArray(4 * 4)),
                        UniformTextureValue(texture1)
                    ),
                    state = state,
                    aff = tranformationRoom1
                ).apply {
                    this.hints = hintsObjectsVrs
                }
            )
        }

        // Same geometry, transform and texture as groupRoom1, but always hinted at 4×4 shading
        // rate; it is drawn only inside blurredPassRoom1, whose output is blurred.
        groupRoom1Blurred = GroupCommand().apply {
            this.name = "room1-blurred"
            this.commands = mutableListOf(
                DrawTransformedMeshCommand(
                    mesh = room1,
                    uniforms = listOf(
                        UniformFloatValue(FloatArray(4 * 4)),
                        UniformTextureValue(texture1)
                    ),
                    state = state,
                    aff = tranformationRoom1
                ).apply {
                    this.hints = mutableListOf(HINT_VRS_4X4)
                }
            )
        }

        // Only the first mesh follows the quality-dependent shared hint; the other two parts are
        // always drawn at 4×4 shading rate.
        groupRoom2 = GroupCommand().apply {
            this.name = "room2"
            this.enabled = true
            this.commands = mutableListOf(
                DrawTransformedMeshCommand(
                    mesh = room2[0],
                    uniforms = listOf(
                        UniformFloatValue(FloatArray(4 * 4)),
                        UniformTextureValue(texture2)
                    ),
                    state = state,
                    aff = tranformationRoom2
                ).apply {
                    this.hints = hintsObjectsVrs
                },

                DrawTransformedMeshCommand(
                    mesh = room2[1],
                    uniforms = listOf(
                        UniformFloatValue(FloatArray(4 * 4)),
                        UniformTextureValue(texture3)
                    ),
                    state = state,
                    aff = tranformationRoom2
                ).apply {
                    this.hints = mutableListOf(HINT_VRS_4X4)
                },

                DrawTransformedMeshCommand(
                    mesh = room2[2],
                    uniforms = listOf(
                        UniformFloatValue(FloatArray(4 * 4)),
                        UniformTextureValue(texture4)
                    ),
                    state = state,
                    aff = tranformationRoom2
                ).apply {
                    this.hints = mutableListOf(HINT_VRS_4X4)
                }
            )
        }

        groupRoom2Blurred = GroupCommand().apply {
            this.name = "room2-blurred"
            this.commands = mutableListOf(
                DrawTransformedMeshCommand(
                    mesh = room2[0],
                    uniforms = listOf(
                        UniformFloatValue(FloatArray(4 * 4)),
                        UniformTextureValue(texture2)
                    ),
                    state = state,
                    aff = tranformationRoom2
                ).apply {
                    this.hints = mutableListOf(HINT_VRS_4X4)
                },

                DrawTransformedMeshCommand(
                    mesh = room2[1],
                    uniforms = listOf(
                        UniformFloatValue(FloatArray(4 * 4)),
                        UniformTextureValue(texture3)
                    ),
                    state = state,
                    aff = tranformationRoom2
                ).apply {
                    this.hints = mutableListOf(HINT_VRS_4X4)
                },

                DrawTransformedMeshCommand(
                    mesh = room2[2],
                    uniforms = listOf(
                        UniformFloatValue(FloatArray(4 * 4)),
                        UniformTextureValue(texture4)
                    ),
                    state = state,
                    aff = tranformationRoom2
                ).apply {
                    this.hints = mutableListOf(HINT_VRS_4X4)
                }
            )
        }

        // Clears color and depth; it is reused at the start of every pass so each target starts
        // empty.
        groupClear = GroupCommand().apply {
            commands = mutableListOf(
                clearColorCommand,
                ClearCommand().apply {
                    this.clearType = ClearCommandClearType.COLOR_AND_DEPTH
                }
            )
        }

        // Renders the clear plus room1's blurred copy into a blur target and is enabled together
        // with groupRoom1 by nextRoom. applySettings lowers its kernel from 5 to 3 in low quality.
        blurredPassRoom1 = BlurredPassCommand().apply {
            this.name = "bloom1"
            this.enabled = false
            this.minSize = 170
            this.brightness = 1f
            this.blurSize = BlurSize.KERNEL_5
            this.commands = mutableListOf(
                groupClear,
                groupRoom1Blurred,
            )
        }

        // Counterpart for room2, enabled at start to match groupRoom2.
        blurredPassRoom2 = BlurredPassCommand().apply {
            this.name = "bloom2"
            this.enabled = true
            this.minSize = 170
            this.brightness = 1f
            this.blurSize = BlurSize.KERNEL_5
            this.commands = mutableListOf(
                groupClear,
                groupRoom2Blurred,
            )
        }

        // Adds the blurred room image onto the frame with ONE, ONE blending, so each pixel becomes
        // frame + blur and bright areas grow brighter.
        drawBloom = DrawBlurredCommand().apply {
            this.name = "draw bloom"
            this.blending = Blending().apply {
                this.enabled = true
                this.equationColor = BlendingEquation.ADD
                this.sourceFactorColor = BlendingFactor.ONE
                this.destinationFactorColor = BlendingFactor.ONE
            }
        }

        // Overwrites the frame with the blurred image, with blending off, for the fully blurred
        // mode.
        drawBlurred = DrawBlurredCommand().apply {
            this.name = "draw blurred"
            this.blending = BLENDING_NONE
        }

        vignetteCommand = VignetteCommand().apply {
            this.color0 = Vec4(0.4f, 0.4f, 0.4f, 1f)
            this.color1 = Vec4(1.0f, 1.0f, 1.0f, 1f)
        }

        clockCommand = DrawClockCommand()

        // Order matters: the blur passes run first so their output exists before drawBloom reads
        // it; then the frame is cleared, the enabled room is drawn, the bloom is added, and
        // vignette and clock go on top.
        groupMain = GroupCommand(
            true,
            blurredPassRoom1,
            blurredPassRoom2,
            groupClear,
            groupRoom1,
            groupRoom2,
            drawBloom,
            vignetteCommand,
            clockCommand
        )

        // Renders the whole sharp frame, vignette included, into a blur target with a 3-kernel and
        // slightly reduced brightness; the room groups' enabled flags still decide which room
        // appears.
        blurredPassMain = BlurredPassCommand().apply {
            this.name = "blurred-main"
            this.enabled = true
            this.minSize = 200
            this.brightness = 0.93f
            this.blurSize = BlurSize.KERNEL_3
            this.commands = mutableListOf(
                groupClear,
                groupRoom1,
                groupRoom2,
                vignetteCommand
            )
        }

        // Alternative pipeline: blur the full frame, clear, then draw the blurred result.
        groupMainBlurred = GroupCommand(
            true,
            blurredPassMain,
            groupClear,
            drawBlurred
        )

        // Both pipelines stay in the command list; applySettings enables exactly one of them from
        // settings.blurred.
        this.commands = mutableListOf(
            groupMain,
            groupMainBlurred
        )
    }

    /**
     * Order matters: timers and the camera animator advance first, so animate reads this frame's
     * camera position and timer.
     */
    override fun updateTimers(time: Double) {
        this.timers.iterate(time)
        this.cameraAnimator.animate(time)
        this.animate()
        super.updateTimers(time)
    }

    /**
     * Only delegates to Scene.
     */
    override fun updateViewportSize(width: Int, height: Int) {
        super.updateViewportSize(width, height)
    }

    /**
     * Runs every frame from animate, copying settings onto commands and onto the camera animator,
     * so a settings change needs no separate apply call.
     */
    protected fun applySettings() {
        groupMain.enabled = !settings.blurred
        groupMainBlurred.enabled = settings.blurred

        blurredPassRoom1.blurSize = when (settings.lowQuality) {
            true -> BlurSize.KERNEL_3
            false -> BlurSize.KERNEL_5
        }
        blurredPassRoom2.blurSize = when (settings.lowQuality) {
            true -> BlurSize.KERNEL_3
            false -> BlurSize.KERNEL_5
        }

        // Writing into the shared list changes the hint of every sharp draw that holds it.
        hintsObjectsVrs[0] = when (settings.lowQuality) {
            true -> HINT_VRS_2X2
            false -> HINT_VRS_NONE
        }

        vignetteCommand.enabled = settings.vignette

        // Assigned only when the value differs.
        if (cameraAnimator.minDurationCoefficient != settings.cameraPeriod) {
            cameraAnimator.minDurationCoefficient = settings.cameraPeriod
        }

        clockCommand.enabled = settings.clock

        // Auto-switching is tried only while cameraAnimator.timer is above 0.98, with a fresh coin
        // flip each frame; for example, three frames past 0.98 give three 50% attempts.
        // randomCameraOrNextRoom itself returns early during a transition.
        if (cameraAnimator.timer > 0.98 && settings.autoSwitchCameras) {
            if (Random.nextFloat() < 0.5f) {
                randomCameraOrNextRoom()
            }
        }

        clearColorCommand.color = when (settings.colorMode) {
            ColorMode.Sepia -> clearColorSepia
            else -> clearColor
        }
    }

    /**
     * Per-frame step: apply settings, compute the projection, build the view matrix, then update
     * mesh transforms across the whole command tree.
     */
    protected fun animate() {
        applySettings()

        this.calculateProjection()

        //camera
        val positionInterpolator = this.cameraAnimator.positionInterpolator
        val cameraPosition = positionInterpolator.cameraPosition
        val cameraRotation = positionInterpolator.cameraRotation

        // Looks from the animator's camera position toward the point it reports as cameraRotation,
        // with +Z as up; this is skipped when an external view matrix is used.
        if (!this.useExternalViewMatrix) {
            Matrix.setLookAtM(
                matView,
                0,
                cameraPosition.x,
                cameraPosition.y,
                cameraPosition.z,
                cameraRotation.x,
                cameraRotation.y,
                cameraRotation.z,
                0f,
                0f,
                1f
            )
        }

        this.updateMeshTransformations(this.commands)
    }


    fun nextCamera() {
        cameraAnimator.nextCamera()
    }

    /**
     * Swaps the active room: its sharp group, its bloom pass and the matching camera set change
     * together. If neither room group is enabled, nothing changes.
     */
    fun nextRoom() {
        if (groupRoom1.enabled) {
            groupRoom1.enabled = false
            groupRoom2.enabled = true
            blurredPassRoom1.enabled = false
            blurredPassRoom2.enabled = true

            cameraAnimator.setCameras(Cameras.CAMERAS[1], true)

        } else if (groupRoom2.enabled) {
            groupRoom1.enabled = true
            groupRoom2.enabled = false
            blurredPassRoom1.enabled = true
            blurredPassRoom2.enabled = false

            cameraAnimator.setCameras(Cameras.CAMERAS[0], true)
        }
    }

    /**
     * Ignored while the camera is mid-transition. The chance of leaving is 75% from room1 and 25%
     * from room2; for example, a draw of 0.5 leaves room1, but in room2 it stays and moves to the
     * next camera.
     */
    fun nextCameraOrRoom() {
        if (cameraAnimator.state == CameraState.TRANSITIONING) return

        val threshold = when (groupRoom1.enabled) {
            true -> 0.75f
            false -> 0.25f
        }

        if (Random.nextFloat() < threshold) {
            nextRoom()
        } else {
            nextCamera()
        }
    }

    /**
     * Uses the same room-switch odds as nextCameraOrRoom; otherwise it picks a random camera and
     * runs its path in reverse half the time.
     */
    fun randomCameraOrNextRoom() {
        if (cameraAnimator.state == CameraState.TRANSITIONING) return

        val threshold = when (groupRoom1.enabled) {
            true -> 0.75f
            false -> 0.25f
        }

        if (Random.nextFloat() < threshold) {
            nextRoom()
        } else {
            this.cameraAnimator.positionInterpolator.reverse = Random.nextFloat() < 0.5f
            cameraAnimator.randomCamera()
        }
    }

    /**
     * All resources and commands are created in the init blocks, so nothing is done here.
     */
    override fun initialize() {

    }
}
