/*
 * Shared VrsHint instances, one for each ShadingRate; HINT_VRS_NONE uses the 1x1 rate.
 */
package org.nortavo.engine.commands

val HINT_VRS_NONE = VrsHint(ShadingRate.SHADING_RATE_1X1)
val HINT_VRS_1X2 = VrsHint(ShadingRate.SHADING_RATE_1X2)
val HINT_VRS_2X1 = VrsHint(ShadingRate.SHADING_RATE_2X1)
val HINT_VRS_2X2 = VrsHint(ShadingRate.SHADING_RATE_2X2)
val HINT_VRS_4X2 = VrsHint(ShadingRate.SHADING_RATE_4X2)
val HINT_VRS_4X4 = VrsHint(ShadingRate.SHADING_RATE_4X4)
