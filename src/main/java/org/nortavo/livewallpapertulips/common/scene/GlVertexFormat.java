/*
 * Holds the GL component type, component count and normalize flag describing one vertex attribute
 * layout.
 */
package org.nortavo.livewallpapertulips.common.scene;

public class GlVertexFormat {
    public int type;
    public int size;
    public boolean normalized;

    public GlVertexFormat(int type, int size, boolean normalized) {
        this.type = type;
        this.size = size;
        this.normalized = normalized;
    }
}
