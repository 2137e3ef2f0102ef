/*
 * Declares a command with no fields of its own that reports CommandType.CUSTOM.
 */
package org.nortavo.brutalism

import org.nortavo.engine.commands.Command
import org.nortavo.engine.commands.CommandType

class DrawClockCommand : Command() {
    override val type: CommandType = CommandType.CUSTOM
}
