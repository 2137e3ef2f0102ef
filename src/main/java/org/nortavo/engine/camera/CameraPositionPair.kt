/*
 * Start and end poses of one camera path, with a speed multiplier.
 */
package org.nortavo.engine.camera

open class CameraPositionPair(var start: CameraPosition,
                              var end: CameraPosition,
                              var speedMultiplier: Float = 1f)
