package org.nortavo.livewallpapertulips.common;

/**
 * Something drawn over the scene with the renderer's helpers.
 */
public abstract class Overlay {

    protected final RendererWithExposedMethods renderer;

    public Overlay(RendererWithExposedMethods renderer) {
        this.renderer = renderer;
    }
}
