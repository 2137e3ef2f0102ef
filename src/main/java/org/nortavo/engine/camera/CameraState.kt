/*
 * The animator's two states: playing a path or moving between paths.
 */
package org.nortavo.engine.camera

enum class CameraState(val value: Int) {
    ANIMATING(0),
    TRANSITIONING(1)
}
