/*
 * Maps a 0..1 animation timer to a vertical texture coordinate for vertex animation textures,
 * where each frame takes ceil(vertices / textureWidth) rows and the height reserves frames + 1
 * such blocks.
 */
package org.nortavo.engine.animation

import kotlin.math.ceil

class TextureAnimationChunked(val textureWidth: Int, vertices: Int, val frames: Int) {
    val texelHalfWidth: Float = ((1f / textureWidth) * 0.5f)
    val textureHeight: Int = (ceil(vertices.toFloat() / textureWidth).toInt() * (frames + 1))
    val texelHalfHeight:Float  = ((1f / textureHeight) * 0.5f)
    private val texelHeight: Float = (1f / textureHeight)
    val chunkSize: Float = (1f / ceil(vertices.toFloat() / textureWidth))

    /**
     * Plays forward then back: timer 0.25 becomes 0.5, and 0.75 also becomes 0.5.
     */
    fun animateStartEndStart(timer: Float): Float {
        var timerFixed = timer
        if (timerFixed < 0.5f) {
            timerFixed *= 2.0f
        } else {
            timerFixed = (2 * (1 - timerFixed))
        }
        return texelHeight * timerFixed * (frames - 1) + texelHalfHeight
    }

    fun animateStartToEnd(timer: Float): Float {
        return texelHeight * timer * (frames - 1) + texelHalfHeight
    }
}
