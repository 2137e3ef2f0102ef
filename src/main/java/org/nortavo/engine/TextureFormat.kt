/*
 * Lists the pixel formats a texture can declare, each with an integer code.
 */
package org.nortavo.engine

enum class TextureFormat(value: Int) {
    RGBA8(0),
    RGB8(1),
    RGB16F(2),
    RGB32F(3),
    RGBA16F(4),
    RGBA32F(5),
    ASTC(6)
}
