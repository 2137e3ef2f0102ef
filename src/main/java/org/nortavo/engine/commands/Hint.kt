/*
 * Abstract base for the per-draw hints stored in DrawMeshCommand.hints.
 */
package org.nortavo.engine.commands

abstract class Hint()
