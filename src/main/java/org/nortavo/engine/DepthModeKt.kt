@file:JvmName("DepthModeKt")

package org.nortavo.engine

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
