/*
 * Holds mutable display options that BrutalismScene reads every frame to configure its rendering.
 */
package org.nortavo.brutalism

import org.nortavo.engine.common.ColorMode

class BrutalismSettings {

    var blurred = false

    var clock = false
    var lowQuality = false
    var cameraPeriod = 1f
    var vignette = true

    var colorMode = ColorMode.Normal

    var autoSwitchCameras = true
}
