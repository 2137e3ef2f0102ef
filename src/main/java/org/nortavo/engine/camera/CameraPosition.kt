/*
 * A camera's position and rotation, both held as mutable vectors.
 */
package org.nortavo.engine.camera

import org.nortavo.engine.math.Vec3

data class CameraPosition(
    var position: Vec3,
    var rotation: Vec3
)
