/*
 * Interpolates a camera pose between the two ends of a CameraPositionPair and rebuilds a view
 * matrix from it after every timer change. setPosition fixes the duration from path length and
 * speed, iterate advances the timer by elapsed time, and reset or setTimer jump it directly. Speed
 * should be set before setPosition, and any call that updates the matrix throws until a position
 * is set.
 */
package org.nortavo.engine.camera

import org.nortavo.engine.math.MathUtils
import org.nortavo.engine.math.Matrix
import org.nortavo.engine.math.Vec3
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

class CameraPositionInterpolator(
    protected var isSmooth: Boolean = false
) {
    val cameraPosition = Vec3(0f, 0f, 0f)
    val cameraRotation = Vec3(0f, 0f, 0f)
    val matrix = FloatArray(16)

    var speed: Float = 0f
    var timer: Float = 0f
        private set
    var reverse: Boolean = false
    /**
     * Lower bound on duration, in the same units as the time values passed to iterate.
     */
    private var _minDuration: Float = 3_000f
    private var _position: CameraPositionPair? = null

    private var lastTime = 0.0
    private var duration: Float = 0f
    private var _timer: Double = 0.0

    fun setMinDuration(value: Float) {
        _minDuration = value
    }

    fun setPosition(value: CameraPositionPair) {
        _position = value
        // Example: length 10 at speed 0.002 gives 5000, which beats a 3000 minimum.
        duration = max(getLength() / speed, _minDuration)
    }

    /**
     * lastTime is kept, so iteration continues from the new value.
     */
    fun setTimer(value: Double) {
        _timer = value
        timer = value.toFloat()
        updateMatrix()
    }

    private fun getLength(): Float {
        if (_position == null) {
            throw Exception("position is not set")
        }
        val start = _position!!.start.position
        val end = _position!!.end.position
        return sqrt(
            (end.x - start.x).pow(2) +
                (end.y - start.y).pow(2) +
                (end.z - start.z).pow(2)
        )
    }

    fun iterate(timeNow: Double) {
        // The first call after reset only records the time; later, 500 elapsed over a duration of
        // 5000 adds 0.1.
        if (lastTime != 0.0) {
            val timeDiff = timeNow - lastTime
            _timer += (timeDiff / duration)

            if (_timer > 1.0) {
                _timer = 1.0
            }
        }
        timer = _timer.toFloat()
        lastTime = timeNow
        updateMatrix()
    }

    fun reset() {
        lastTime = 0.0
        _timer = 0.0
        timer = 0f
        updateMatrix()
    }

    private fun updateMatrix() {
        if (_position == null) {
            throw Exception("position is not set")
        }

        var timerFixed = timer
        if (isSmooth) {
            timerFixed = MathUtils.smoothstep(0f, 1f, timer)
        }

        // Reverse swaps the ends, so timer 0 is the end pose.
        val s = if (reverse) _position!!.end else _position!!.start
        val e = if (reverse) _position!!.start else _position!!.end

        cameraPosition.x = s.position.x + (e.position.x - s.position.x) * timerFixed
        cameraPosition.y = s.position.y + (e.position.y - s.position.y) * timerFixed
        cameraPosition.z = s.position.z + (e.position.z - s.position.z) * timerFixed
        cameraRotation.x = s.rotation.x + (e.rotation.x - s.rotation.x) * timerFixed
        cameraRotation.y = s.rotation.y + (e.rotation.y - s.rotation.y) * timerFixed
        cameraRotation.z = s.rotation.z + (e.rotation.z - s.rotation.z) * timerFixed

        // Rotations are converted from radians to degrees
        Matrix.setIdentityM(matrix, 0)
        // The x angle is offset by a quarter turn; the y angle turns about the z axis and the z
        // angle about the y axis, then the negated position is applied.
        Matrix.rotateM(matrix, 0, (cameraRotation.x - PI_HALF) * 57.2958f, 1f, 0f, 0f)
        Matrix.rotateM(matrix, 0, cameraRotation.y * 57.2958f, 0f, 0f, 1f)
        Matrix.rotateM(matrix, 0, cameraRotation.z * 57.2958f, 0f, 1f, 0f)
        Matrix.translateM(matrix, 0, -cameraPosition.x, -cameraPosition.y, -cameraPosition.z)
    }

    companion object {
        private const val PI_HALF = 1.5707964f
    }
}
