/*
 * Lists how coordinates outside a texture's edge are wrapped: clamp, mirror or repeat.
 */
package org.nortavo.engine

enum class TextureWrapping(value: Int) {
    CLAMP_TO_EDGE(0),
    MIRRORED_REPEAT(1),
    REPEAT(2)
}
