/*
 * Command tagged CLEAR that names which buffers to clear, color and depth by default.
 */
package org.nortavo.engine.commands

class ClearCommand : Command() {
    override val type = CommandType.CLEAR
    var clearType = ClearCommandClearType.COLOR_AND_DEPTH
}
