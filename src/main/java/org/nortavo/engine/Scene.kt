/*
 * Provides the base for a scene, keeping the view, projection, model and combined MVP matrices as
 * reused 16-float arrays, plus the command, mesh, texture and shader lists. Subclasses implement
 * initialize and set the FOV, near and far fields, while the host supplies the viewport size and
 * time through updateViewportSize and updateTimers. calculateProjection fills matProjection from
 * those values. updateMeshTransformations then walks the command tree, rebuilding the model and
 * MVP matrices for each transformed mesh and passing them to that command's uniforms, so the view
 * and projection must already be current.
 */
package org.nortavo.engine

import kotlin.math.tan
import org.nortavo.engine.commands.Command
import org.nortavo.engine.commands.DrawTransformedMeshCommand
import org.nortavo.engine.commands.GroupCommand
import org.nortavo.engine.math.Matrix

/**
 * Holds entire scene needed for rendering single frame.
 */
abstract class Scene {
    /**
     * Determines if scene is ready for render.
     */
    var loaded: Boolean = false

    // Allows camera control outside scene renderer
    var useExternalViewMatrix: Boolean = false

    /**
     * View (camera) matrix.
     */
    val matView: FloatArray = FloatArray(16)

    /**
     * Holds camera projection
     */
    val matProjection: FloatArray = FloatArray(16)

    /**
     * Scratch matrix that every calculateMVPMatrix call rewrites, as it does matMVP below; read
     * either one before the next call.
     */
    protected val matModel: FloatArray = FloatArray(16)

    protected val matMVP: FloatArray = FloatArray(16)

    /**
     * FOV for portrait orientation
     */
    protected var FOV_PORTRAIT: Float = 0f

    /**
     * FOV for landscape orientation
     */
    protected var FOV_LANDSCAPE: Float = 0f

    /**
     * Near Z plane
     */
    protected var Z_NEAR: Float = 0f

    /**
     * Far Z plane
     */
    protected var Z_FAR: Float = 0f

    /**
     * FOV added per unit of zoom
     */
    protected var ZOOM_FOV: Float = 10f

    /**
     * Set by updateViewportSize and used as calculateProjection's default size; zero until the
     * host reports a size.
     */
    protected var viewportWidth: Int = 0

    protected var viewportHeight: Int = 0

    /**
     * Each unit widens the vertical FOV by ZOOM_FOV degrees in calculateProjection; negative
     * values narrow it.
     */
    var zoom: Float = 0f

    protected var lastFrameTime: Double = 0.0

    var backendMode: BackendMode = BackendMode.OPENGL

    open var commands: MutableList<Command> = mutableListOf()

    // Lists of shared Meshes, Textures and Shaders available within scene.
    open var meshes: MutableList<Mesh> = mutableListOf()
    open var textures: MutableList<Texture> = mutableListOf()
    open var shaders: MutableList<Shader> = mutableListOf()

    open fun updateTimers(time: Double) {
        lastFrameTime = time
    }

    /**
     * Only stores the size; the projection stays unchanged until calculateProjection runs.
     */
    open fun updateViewportSize(width: Int, height: Int) {
        viewportWidth = width
        viewportHeight = height
    }

    /**
     * The model matrix is built in call order: identity, translation, scale, then rotations about
     * X, Y and Z. It is then multiplied by the view and by the projection into matMVP, so matView
     * and matProjection must already be filled.
     */
    fun calculateMVPMatrix(
        translationX: Float,
        translationY: Float,
        translationZ: Float,
        rotationX: Float,
        rotationY: Float,
        rotationZ: Float,
        scaleX: Float,
        scaleY: Float,
        scaleZ: Float
    ) {
        // Always reset
        Matrix.setIdentityM(matModel, 0)

        Matrix.setRotateM(matModel, 0, 0f, 1f, 0f, 0f)
        Matrix.rotateM(matModel, 0, 0f, 0f, 1f, 0f)

        // Position
        Matrix.translateM(matModel, 0, translationX, translationY, translationZ)

        // Scale
        Matrix.scaleM(matModel, 0, scaleX, scaleY, scaleZ)

        // Rotation
        Matrix.rotateM(matModel, 0, rotationX, 1f, 0f, 0f)
        Matrix.rotateM(matModel, 0, rotationY, 0f, 1f, 0f)
        Matrix.rotateM(matModel, 0, rotationZ, 0f, 0f, 1f)

        // Apply View matrix
        Matrix.multiplyMM(matMVP, 0, matView, 0, matModel, 0)

        // Apply Projection matrix to MVP matrix
        Matrix.multiplyMM(matMVP, 0, matProjection, 0, matMVP, 0)
    }

    /**
     * Calculates mvp matrix and assign it to shader program uniform
     */
    fun setMvpUniform(
        uniform: UniformValue,
        translationX: Float,
        translationY: Float,
        translationZ: Float,
        rotationX: Float,
        rotationY: Float,
        rotationZ: Float,
        scaleX: Float,
        scaleY: Float,
        scaleZ: Float
    ) {
        calculateMVPMatrix(
            translationX,
            translationY,
            translationZ,
            rotationX,
            rotationY,
            rotationZ,
            scaleX,
            scaleY,
            scaleZ
        )
        setUniform(uniform, matMVP)
    }

    /**
     * Updates projection matrix
     */
    protected open fun calculateProjection(
        multiplier: Float = 1f,
        width: Int = viewportWidth,
        height: Int = viewportHeight
    ) {
        // A zero height falls back to aspect 1 rather than dividing by zero; 1920x1080 gives
        // 1.7778.
        val aspectRatio = if (height > 0) width / height.toFloat() else 1f
        // Square viewports count as landscape.
        val fov = if (width >= height) FOV_LANDSCAPE else FOV_PORTRAIT

        // Example: FOV_LANDSCAPE 45, multiplier 1, zoom 0.5 and ZOOM_FOV 10 give fovY 50 degrees.
        setFOV(
            matProjection,
            fov * multiplier + zoom * ZOOM_FOV,
            aspectRatio,
            Z_NEAR,
            Z_FAR
        )

        // Metal keeps clip-space depth in 0..1 rather than OpenGL's -1..1, so the depth terms are
        // replaced; near 1 and far 100 give r = -1.0101 in both slots.
        if (backendMode == BackendMode.METAL) {
            val r = Z_FAR / (Z_NEAR - Z_FAR)
            matProjection[10] = r
            matProjection[14] = Z_NEAR * r
        }
    }

    abstract fun initialize()

    private fun setFOV(
        matrix: FloatArray,
        fovY: Float,
        aspect: Float,
        zNear: Float,
        zFar: Float
    ) {
        // Halves fovY and converts it from degrees to radians; tan of that times zNear is the
        // near-plane top edge. For fovY 50 and zNear 1, top is about 0.4663, and right is 0.829 at
        // aspect 1.7778.
        val top = tan(fovY / 360 * 3.1415925f) * zNear
        val bottom = -top
        val right = top * aspect
        val left = -right
        Matrix.frustumM(matrix, 0, left, right, bottom, top, zNear, zFar)
    }

    /**
     * Depth-first walk in list order; a disabled group is skipped together with all of its
     * children.
     */
    fun updateMeshTransformations(commands: MutableList<Command>) {
        for (command in commands) {
            if (!command.enabled) continue

            if (command is GroupCommand) {
                updateMeshTransformations(command.commands)
            }

            if (command is DrawTransformedMeshCommand) {
                // Calculate MVP matrix and apply uniforms
                calculateMVPMatrix(
                    command.tranform.translation.x,
                    command.tranform.translation.y,
                    command.tranform.translation.z,
                    command.tranform.rotation.x,
                    command.tranform.rotation.y,
                    command.tranform.rotation.z,
                    command.tranform.scale.x,
                    command.tranform.scale.y,
                    command.tranform.scale.z
                )
                // A negative index means the command has no such uniform, so that matrix is not
                // assigned.
                if (command.indexUniformMvp >= 0)
                    setUniform(command.uniforms[command.indexUniformMvp], matMVP)
                if (command.indexUniformModel >= 0)
                    setUniform(command.uniforms[command.indexUniformModel], matModel)
                if (command.indexUniformView >= 0)
                    setUniform(command.uniforms[command.indexUniformView], matView)
                if (command.indexUniformProjection >= 0)
                    setUniform(command.uniforms[command.indexUniformProjection], matProjection)
            }
        }
    }
}
