/*
 * Groups a vertex layout's attributes with the stride between consecutive vertices.
 */
package org.nortavo.engine

data class VertexAttributesDescriptor(
    val attributes: List<VertexAttribute>,
    val stride: Int
) {
}
