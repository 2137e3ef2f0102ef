/*
 * Names three blend equations; the integer argument is not kept as a property.
 */
package org.nortavo.engine

enum class BlendingEquation(value: Int) {
    ADD(0), SUBTRACT(1), REVERSE_SUBTRACT(2)
}
