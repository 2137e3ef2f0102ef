/*
 * Holds one mutable set of blend state: an on/off flag, a separate-alpha switch, and equations and
 * factors for colour and alpha.
 */
package org.nortavo.engine

class Blending {
    var enabled: Boolean = false
    var isSeparateAlpha: Boolean = false
    var equationAlpha: BlendingEquation = BlendingEquation.ADD
    var equationColor: BlendingEquation = BlendingEquation.ADD
    var sourceFactorAlpha: BlendingFactor = BlendingFactor.ZERO
    var destinationFactorAlpha: BlendingFactor = BlendingFactor.ZERO
    var sourceFactorColor: BlendingFactor = BlendingFactor.ZERO
    var destinationFactorColor: BlendingFactor = BlendingFactor.ZERO
}

/**
 * This shared instance has blending off, but its fields are vars, so a write to it affects every
 * user.
 */
val BLENDING_NONE = Blending().also {
    it.enabled = false
}
