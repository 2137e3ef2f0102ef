/*
 * Stateless float helpers for clamping, eased interpolation, angle computation and picking a
 * different random index.
 */
package org.nortavo.engine.math

import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

object MathUtils {
    fun clamp(value: Float, low: Float, high: Float): Float {
        return max(min(value, high), low)
    }

    /**
     * Hermite ease: edge0 0, edge1 2 and x 1 give t 0.5, and the result is 0.5.
     */
    fun smoothstep(edge0: Float, edge1: Float, x: Float): Float {
        val t = clamp((x - edge0) / (edge1 - edge0), 0.0f, 1.0f)
        return t * t * (3.0f - 2.0f * t)
    }

    fun smootherstep(edge0: Float, edge1: Float, x: Float): Float {
        val t = clamp((x - edge0) / (edge1 - edge0), 0.0f, 1.0f)
        return t * t * t * (t * (6 * t - 15) + 10)
    }

    /**
     * Overwrites the three components of the caller's result with atan2 angles of start-minus-end
     * differences, in radians, then returns that same object.
     */
    fun angleBetweenPoints(
        start: Vec3,
        end: Vec3,
        result: Vec3,
    ): Vec3 {
        result.x = atan2(start.z - end.z, start.y - end.y)
        result.y = atan2(start.z - end.z, start.x - end.x)
        result.z = atan2(start.x - end.x, start.y - end.y)
        return result
    }

    /**
     * The offset runs from 1 to length-2. For current 3 of length 5, the results are 4, 0 or 1,
     * never current or the index before it.
     */
    fun nextRandom(length: Int, current: Int): Int {
        return (current + 1 + (Random.nextFloat() * (length - 2)).toInt()) % length
    }
}
