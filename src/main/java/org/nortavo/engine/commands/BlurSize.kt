/*
 * Four blur kernel sizes, declared from KERNEL_5 down to KERNEL_2.
 */
package org.nortavo.engine.commands

enum class BlurSize {
    KERNEL_5,
    KERNEL_4,
    KERNEL_3,
    KERNEL_2,
}
