/*
 * Base type for shader uniform values, plus top-level setters that write floats or ints into an
 * existing value's array in place. Each setter casts the given UniformValue to its float or int
 * subclass, so passing the other kind throws ClassCastException, and no setter resizes the array.
 */
package org.nortavo.engine

open class UniformValue

// setters floats and arrays of floats
fun setUniform(uniform: UniformValue, x: Float) {
    // Writes only index 0, so an array with more slots keeps its other entries.
    val uniformValue = uniform as UniformFloatValue
    uniformValue.value[0] = x
}

/**
 * For a 4-slot array, setUniform(u, 1f, 2f) yields [1, 2, old, old].
 */
fun setUniform(uniform: UniformValue, x: Float, y: Float) {
    val uniformValue = uniform as UniformFloatValue
    uniformValue.value[0] = x
    uniformValue.value[1] = y
}

fun setUniform(uniform: UniformValue, x: Float, y: Float, z: Float) {
    val uniformValue = uniform as UniformFloatValue
    uniformValue.value[0] = x
    uniformValue.value[1] = y
    uniformValue.value[2] = z
}

fun setUniform(uniform: UniformValue, x: Float, y: Float, z: Float, w: Float) {
    val uniformValue = uniform as UniformFloatValue
    uniformValue.value[0] = x
    uniformValue.value[1] = y
    uniformValue.value[2] = z
    uniformValue.value[3] = w
}

fun setUniform(uniform: UniformValue, values: FloatArray) {
    val uniformValue = uniform as UniformFloatValue
    // Copies values.size elements starting at index 0, so a shorter target array throws
    // IndexOutOfBoundsException and a longer one keeps its tail.
    values.copyInto(uniformValue.value, 0, 0, values.size)
}

// setters for integers and arrays of integers
fun setUniform(uniform: UniformValue, x: Int) {
    // Same pattern as the float setters, but the uniform must be a UniformIntValue.
    val uniformValue = uniform as UniformIntValue
    uniformValue.value[0] = x
}

fun setUniform(uniform: UniformValue, x: Int, y: Int) {
    val uniformValue = uniform as UniformIntValue
    uniformValue.value[0] = x
    uniformValue.value[1] = y
}

fun setUniform(uniform: UniformValue, x: Int, y: Int, z: Int) {
    val uniformValue = uniform as UniformIntValue
    uniformValue.value[0] = x
    uniformValue.value[1] = y
    uniformValue.value[2] = z
}

fun setUniform(uniform: UniformValue, x: Int, y: Int, z: Int, w: Int) {
    val uniformValue = uniform as UniformIntValue
    uniformValue.value[0] = x
    uniformValue.value[1] = y
    uniformValue.value[2] = z
    uniformValue.value[3] = w
}

fun setUniform(uniform: UniformValue, values: IntArray) {
    val uniformValue = uniform as UniformIntValue
    values.copyInto(uniformValue.value, 0, 0, values.size)
}
