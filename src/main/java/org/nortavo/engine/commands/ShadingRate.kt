/*
 * Variable shading rates, each paired with a fixed integer exposed as value.
 */
package org.nortavo.engine.commands

enum class ShadingRate(val value: Int) {
    SHADING_RATE_1X1(38566),
    SHADING_RATE_1X2(38567),
    SHADING_RATE_2X1(38568),
    SHADING_RATE_2X2(38569),
    SHADING_RATE_4X2(38572),
    SHADING_RATE_4X4(38574),
}
