/*
 * Extends a mesh draw with an affine transform and uniform slot indices; MVP defaults to 0, and
 * model, view and projection default to -1.
 */
package org.nortavo.engine.commands

import org.nortavo.engine.Mesh
import org.nortavo.engine.UniformValue

class DrawTransformedMeshCommand(mesh: Mesh, uniforms: List<UniformValue>, state: DrawMeshState,
        var tranform: AffineTranformation, var indexUniformMvp: Int = 0, var indexUniformModel: Int = -1,
        var indexUniformView: Int = -1, var indexUniformProjection: Int = -1) : DrawMeshCommand(mesh, uniforms, state)
