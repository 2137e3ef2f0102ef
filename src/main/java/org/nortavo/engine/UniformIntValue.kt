/*
 * Uniform value backed by an int array that the int setUniform overloads overwrite in place.
 */
package org.nortavo.engine

class UniformIntValue(var value: IntArray) : UniformValue()
