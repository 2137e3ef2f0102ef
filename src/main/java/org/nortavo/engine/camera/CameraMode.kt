/*
 * Three camera modes, each tied to a fixed integer value.
 */
package org.nortavo.engine.camera

enum class CameraMode(val value: Int) {
    ROTATING(0),
    RANDOM_POSITIONS(1),
    FIXED(2)
}
