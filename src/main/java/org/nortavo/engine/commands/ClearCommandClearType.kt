/*
 * Clear targets: color only, depth only, or both, numbered 0 to 2.
 */
package org.nortavo.engine.commands

enum class ClearCommandClearType(value: Int) {
    COLOR(0),
    DEPTH(1),
    COLOR_AND_DEPTH(2),
}
