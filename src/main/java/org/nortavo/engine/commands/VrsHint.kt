/*
 * A hint that carries one ShadingRate; Hints.kt defines the shared instances.
 */
package org.nortavo.engine.commands

open class VrsHint(val shadingRate: ShadingRate) : Hint()
