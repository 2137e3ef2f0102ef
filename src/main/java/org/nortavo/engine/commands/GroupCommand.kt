/*
 * An enableable container of child commands that BlurredPassCommand extends; the no-argument
 * constructor leaves the list empty.
 */
package org.nortavo.engine.commands

open class GroupCommand() : Command() {
    override val type = CommandType.GROUP
    var commands = MutableList<Command>(0) { NoopCommand() }

    /**
     * Sets the inherited enabled flag and copies the varargs into a new mutable list.
     */
    constructor(enabled: Boolean, vararg commands: Command) : this() {
        this.enabled = enabled
        this.commands = commands.toMutableList()
    }
}
