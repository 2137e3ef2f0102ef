/*
 * A group command tagged BLURRED_PASS that adds a minimum size, a brightness and a blur kernel.
 */
package org.nortavo.engine.commands

class BlurredPassCommand : GroupCommand() {
    override val type = CommandType.BLURRED_PASS
    var minSize = 200
    var brightness = 1.0f
    var blurSize: BlurSize = BlurSize.KERNEL_4
}
