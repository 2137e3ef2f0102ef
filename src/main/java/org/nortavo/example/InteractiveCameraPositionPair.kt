/*
 * Extends CameraPositionPair with a mutable name and an interactive flag, passing start, end and
 * speed multiplier to the parent unchanged.
 */
package org.nortavo.example

import org.nortavo.engine.camera.CameraPosition
import org.nortavo.engine.camera.CameraPositionPair

class InteractiveCameraPositionPair(
        start: CameraPosition,
        end: CameraPosition,
        speedMultiplier: Float,
        var name: String,
        var interactive: Boolean
    ) : CameraPositionPair(start, end, speedMultiplier)
