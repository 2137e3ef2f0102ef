package org.nortavo.livewallpapertulips.common;

/**
 * Mesh data that a FullModel can carry beside its GL buffers: interleaved vertices and triangle
 * indices.
 */
public class ModelContainer {
    public float[] vertices;
    public short[] indices;
}
