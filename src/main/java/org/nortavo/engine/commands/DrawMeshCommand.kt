/*
 * A draw command that pairs a mesh with uniform values, draw state and a hints list that starts
 * empty; subclasses keep the DRAW_MESH tag.
 */
package org.nortavo.engine.commands

import org.nortavo.engine.Mesh
import org.nortavo.engine.UniformValue

open class DrawMeshCommand(
    var mesh: Mesh,
    var uniforms: List<UniformValue>,
    var state: DrawMeshState
) : Command() {
    override val type = CommandType.DRAW_MESH
    var hints = mutableListOf<Hint>()
}
