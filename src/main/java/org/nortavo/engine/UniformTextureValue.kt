/*
 * Uniform value that wraps a Texture object, replaceable through its mutable value property.
 */
package org.nortavo.engine

class UniformTextureValue(var value: Texture) : UniformValue()
