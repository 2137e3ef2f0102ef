/*
 * Enumerates timer identifiers, with Camera as its single constant.
 */
package org.nortavo.brutalism

enum class Timers {
    Camera
}
