/*
 * Command tagged DRAW_BLURRED that carries a blending mode, which is BLENDING_NONE unless set.
 */
package org.nortavo.engine.commands

import org.nortavo.engine.Blending
import org.nortavo.engine.BLENDING_NONE

class DrawBlurredCommand : Command() {
    override val type = CommandType.DRAW_BLURRED
    var blending: Blending = BLENDING_NONE
}
