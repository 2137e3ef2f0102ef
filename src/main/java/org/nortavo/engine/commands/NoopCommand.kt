/*
 * Command tagged NOOP that carries no data of its own.
 */
package org.nortavo.engine.commands

class NoopCommand : Command() {
    override val type = CommandType.NOOP
}
