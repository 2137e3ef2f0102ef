package org.nortavo.engine

/**
 * Both flags default to off, as in DEPTH_NONE; the fields are mutable, so shared instances can be
 * altered.
 */
class DepthMode(
    var depthTest: Boolean = false, var depthWrite: Boolean = false
)
