/*
 * Uniform value backed by a float array that the float setUniform overloads overwrite in place.
 */
package org.nortavo.engine

class UniformFloatValue(var value: FloatArray) : UniformValue()
