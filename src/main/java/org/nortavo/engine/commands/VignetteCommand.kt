/*
 * Command tagged VIGNETTE that holds two RGBA colors, both opaque black by default.
 */
package org.nortavo.engine.commands

import org.nortavo.engine.math.Vec4

class VignetteCommand : Command() {
    override val type = CommandType.VIGNETTE
    var color0 = Vec4(0.0f, 0.0f, 0.0f, 1.0f)
    var color1 = Vec4(0.0f, 0.0f, 0.0f, 1.0f)
}
