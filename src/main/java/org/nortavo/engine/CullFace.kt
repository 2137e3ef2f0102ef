/*
 * Lists face-culling choices, including DISABLED; the integer argument is not retained.
 */
package org.nortavo.engine

enum class CullFace(value: Int) {
    FRONT(0), BACK(1), FRONT_AND_BACK(2), DISABLED(3)
}
