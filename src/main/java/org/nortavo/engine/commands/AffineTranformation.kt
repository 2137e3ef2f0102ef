/*
 * Plain data holder grouping a translation, a rotation and a scale, each as a Vec3.
 */
package org.nortavo.engine.commands

import org.nortavo.engine.math.Vec3

data class AffineTranformation(
    var translation: Vec3,
    var rotation: Vec3,
    var scale: Vec3,
)
