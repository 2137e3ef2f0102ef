/*
 * Tags that the command classes report through type, each paired with a fixed integer from 0 to 8.
 */
package org.nortavo.engine.commands

enum class CommandType(
    val value: Int,
) {
    NOOP(0),
    GROUP(1),
    CLEAR_COLOR(2),
    CLEAR(3),
    VIGNETTE(4),
    DRAW_MESH(5),
    BLURRED_PASS(6),
    DRAW_BLURRED(7),
    CUSTOM(8),
}
