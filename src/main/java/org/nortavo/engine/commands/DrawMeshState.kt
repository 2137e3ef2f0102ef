/*
 * Bundles the shader, blending, depth mode and face culling used for one mesh draw, together with
 * a vertex attribute descriptor that may be null.
 */
package org.nortavo.engine.commands

import org.nortavo.engine.Blending
import org.nortavo.engine.CullFace
import org.nortavo.engine.DepthMode
import org.nortavo.engine.Shader
import org.nortavo.engine.VertexAttributesDescriptor

class DrawMeshState(
    var shader: Shader,
    var blending: Blending,
    var depthMode: DepthMode,
    var culling: CullFace,
    var vertexAttributes: VertexAttributesDescriptor?
)
