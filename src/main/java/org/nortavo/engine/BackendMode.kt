/*
 * Selects the rendering backend; the integer argument is not stored as a property.
 */
package org.nortavo.engine

enum class BackendMode(value: Int) {
    OPENGL(0), METAL(1)
}
