/*
 * Mutable four-component float vector. r, g, b and a alias x, y, z and w on the same backing
 * fields, so setting a colour channel moves the matching coordinate. Data-class equality and copy
 * use those four constructor fields.
 */
package org.nortavo.engine.math

data class Vec4(
    private var _x: Float,
    private var _y: Float,
    private var _z: Float,
    private var _w: Float,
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

    var w: Float
        get() = _w
        set(value) { _w = value }

    var a: Float
        get() = w
        set(value) { w = value }
}
