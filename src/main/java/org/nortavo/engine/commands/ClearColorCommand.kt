/*
 * Command tagged CLEAR_COLOR that holds an RGBA color, transparent black by default.
 */
package org.nortavo.engine.commands

import org.nortavo.engine.math.Vec4

class ClearColorCommand : Command() {
    override val type = CommandType.CLEAR_COLOR
    var color = Vec4(0.0f, 0.0f, 0.0f, 0.0f)
}
