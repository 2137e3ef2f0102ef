/*
 * Moves the camera along a list of start/end pose pairs by driving one CameraPositionInterpolator
 * from per-frame animate calls. In the ANIMATING state the current pair plays back and forth,
 * flipping direction each time the timer reaches 1. nextCamera switches to TRANSITIONING, which
 * interpolates from the present pose to the midpoint of the next pair over at least
 * transitionDuration. When that finishes, the next pair resumes at timer 0.5 in its earlier
 * direction. setCameras needs a non-empty array before animate or nextCamera run.
 */
package org.nortavo.engine.camera

import org.nortavo.engine.math.MathUtils
import org.nortavo.engine.math.Vec3

class CameraPathAnimator(speed: Float, minDuration: Float, protected var transitionDuration: Float, isSmooth: Boolean = false) {
    val positionInterpolator : CameraPositionInterpolator
    get() {
        return cameraPositionInterpolator
    }

    protected var speed: Float = speed
    protected var minDuration: Float = minDuration

    /**
     * Scales minDuration for ordinary path playback; setting it restarts the current pair at timer
     * 0.
     */
    var minDurationCoefficient: Float = 1f
    set(value) {
        field = value
        updateCameraInterpolator()
    }

    val timer: Float
    get() {
        return cameraPositionInterpolator.timer
    }

    protected var enabled: Boolean

    private var cameras: Array<CameraPositionPair> = arrayOf()
    private val cameraPositionInterpolator = CameraPositionInterpolator(isSmooth)
    private var currentCamera: Int = 0
    val state: CameraState
    get() = stateCamera
    private var stateCamera = CameraState.ANIMATING
    private var lastTime: Double = 0.0
    /**
     * Direction of the path before a transition began, restored when the transition ends.
     */
    private var previousCameraReverse = false

    init {
        enabled = true
        cameraPositionInterpolator.speed = this.speed
        cameraPositionInterpolator.setMinDuration(this.minDuration * minDurationCoefficient)
    }

    /**
     * Replaces the pair list and restarts from the first pair, or from the pick of
     * MathUtils.nextRandom when randomizeCamera is set.
     */
    fun setCameras(value: Array<CameraPositionPair>, randomizeCamera: Boolean = false) {
        cameras = value
        currentCamera = 0
        updateCameraInterpolator()
        if (randomizeCamera) {
            randomCamera()
        }
    }

    fun getCurrentCameraPair() : CameraPositionPair {
        return cameras[currentCamera]
    }

    fun nextCamera() {
        if (!enabled) {
            return
        }
        setCameraState(CameraState.TRANSITIONING)
    }

    fun randomCamera() {
        currentCamera = MathUtils.nextRandom(cameras.size, currentCamera)
        updateCameraInterpolator()
    }

    private fun updateCameraInterpolator() {
        val position = cameras[currentCamera]
        cameraPositionInterpolator.setMinDuration(minDuration * minDurationCoefficient)
        cameraPositionInterpolator.setPosition(position)
        cameraPositionInterpolator.reset()
    }

    /**
     * Only ANIMATING to TRANSITIONING and TRANSITIONING to ANIMATING do work; any other request
     * just stores the new state, so repeated nextCamera calls during a transition do not skip
     * pairs.
     */
    protected fun setCameraState(state: CameraState) {
        if (stateCamera == CameraState.ANIMATING && state == CameraState.TRANSITIONING) {
            // Wraps around: with three pairs, index 2 advances to 0.
            currentCamera++
            currentCamera %= cameras.size
            val position = cameras[currentCamera]
            cameraPositionInterpolator.setMinDuration(transitionDuration)
            // Transition from the current camera state to the middle of the next camera path
            val x =
                (position.end.position.x - position.start.position.x) / 2f + position.start.position.x
            val y =
                (position.end.position.y - position.start.position.y) / 2f + position.start.position.y
            val z =
                (position.end.position.z - position.start.position.z) / 2f + position.start.position.z
            val rx =
                (position.end.rotation.x - position.start.rotation.x) / 2f + position.start.rotation.x
            val ry =
                (position.end.rotation.y - position.start.rotation.y) / 2f + position.start.rotation.y
            val rz =
                (position.end.rotation.z - position.start.rotation.z) / 2f + position.start.rotation.z
            val middle = CameraPosition(Vec3(
                x, y, z
            ), Vec3(rx, ry, rz))
            // The start copies the current pose into new vectors, since the interpolator
            // overwrites cameraPosition and cameraRotation on every update.
            cameraPositionInterpolator.setPosition(
                CameraPositionPair(
                    CameraPosition(Vec3(
                        cameraPositionInterpolator.cameraPosition.x,
                        cameraPositionInterpolator.cameraPosition.y,
                        cameraPositionInterpolator.cameraPosition.z
                    ),
                        Vec3(
                            cameraPositionInterpolator.cameraRotation.x,
                            cameraPositionInterpolator.cameraRotation.y,
                            cameraPositionInterpolator.cameraRotation.z
                        )),
                    middle
                )
            )
            // Cleared so the transition runs from the current pose toward the midpoint.
            previousCameraReverse = cameraPositionInterpolator.reverse
            cameraPositionInterpolator.reverse = false
            cameraPositionInterpolator.reset()
        } else if (stateCamera == CameraState.TRANSITIONING && state == CameraState.ANIMATING) {
            updateCameraInterpolator()
            cameraPositionInterpolator.reverse = previousCameraReverse
            // The midpoint of the pair is the pose at timer 0.5 in either direction, so playback
            // continues where the transition stopped.
            cameraPositionInterpolator.setTimer(0.5)
        }
        stateCamera = state
    }

    fun animate(timeNow: Double) {
        // The first call only records the time.
        if (lastTime != 0.0) {
            cameraPositionInterpolator.iterate(timeNow)
            // iterate clamps the timer to exactly 1, so this equality test is reached.
            if (cameraPositionInterpolator.timer == 1f) {
                if (stateCamera == CameraState.ANIMATING) {
                    // Reaching the end flips direction and restarts, giving ping-pong playback
                    // along the pair.
                    cameraPositionInterpolator.reverse = !cameraPositionInterpolator.reverse
                    cameraPositionInterpolator.reset()
                } else {
                    setCameraState(CameraState.ANIMATING)
                }
            }
        }
        lastTime = timeNow
    }

    /**
     * A negative impulse plays toward end, zero or positive toward start; ignored during
     * transitions.
     */
    fun changeDirection(impulse: Float) {
        if (stateCamera == CameraState.TRANSITIONING) {
            return
        }
        val reverse = cameraPositionInterpolator.reverse
        if (impulse < 0) {
            if (reverse) {
                cameraPositionInterpolator.reverse = false
                // Mirroring the timer keeps the pose: reversed at 0.3 sits where forward playback
                // is at 0.7.
                cameraPositionInterpolator.setTimer((1f - cameraPositionInterpolator.timer).toDouble())
            }
        } else {
            if (!reverse) {
                cameraPositionInterpolator.reverse = true
                cameraPositionInterpolator.setTimer((1f - cameraPositionInterpolator.timer).toDouble())
            }
        }
    }


}
