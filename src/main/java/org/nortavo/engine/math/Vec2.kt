/*
 * Mutable two-component float vector. r and g alias x and y, so they read and write the same
 * backing fields.
 */
package org.nortavo.engine.math

data class Vec2(
    private var _x: Float,
    private var _y: Float,
) {
    var x: Float
        get() = _x
        set(value) { _x = value }

    var r: Float
        get() = x
        set(value) { x = value }

    var y: Float
        get() = _y
        set(value) { _y = value }

    var g: Float
        get() = y
        set(value) { y = value }
}
