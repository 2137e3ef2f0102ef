@file:JvmName("BlendingKt")

package org.nortavo.engine

/**
 * Shared mutable instance: changing its fields affects every user of BLENDING_NONE.
 */
val BLENDING_NONE = Blending().also {
    it.enabled = false
}
