package org.nortavo.engine

/**
 * Both flags default to off, as in DEPTH_NONE; the fields are mutable, so shared instances can be
 * altered.
 */
class DepthMode(
    var depthTest: Boolean = false, var depthWrite: Boolean = false
)

/**
 * Disables depth and depth write
 */
val DEPTH_NONE = DepthMode(depthTest = false, depthWrite = false)

/**
 * Enables depth test and depth write
 */
val DEPTH_TEST_ENABLED = DepthMode(depthTest = true, depthWrite = true)

/**
 * Disables depth write and enable depth test
 */
val DEPTH_NO_WRITE = DepthMode(depthTest = true, depthWrite = false)

/**
 * Disables depth test but enables depth write
 */
val DEPTH_NO_READ = DepthMode(depthTest = false, depthWrite = true)
