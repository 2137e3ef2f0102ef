/*
 * Mutable three-component float vector. r, g and b alias x, y and z on the same backing fields, so
 * writing either name changes both. Equality and copy use the constructor fields.
 */
package org.nortavo.engine.math

data class Vec3(
    private var _x: Float,
    private var _y: Float,
    private var _z: Float,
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

    var z: Float
        get() = _z
        set(value) { _z = value }

    var b: Float
        get() = z
        set(value) { z = value }
}
