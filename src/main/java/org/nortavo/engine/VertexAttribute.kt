/*
 * Describes one vertex attribute by its index, its VertexFormat and its offset within a vertex.
 */
package org.nortavo.engine

data class VertexAttribute(
    val index: Int,
    val format: VertexFormat,
    val offset: Int
) {
}
