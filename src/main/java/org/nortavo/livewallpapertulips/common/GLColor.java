package org.nortavo.livewallpapertulips.common;

/**
 * An RGBA colour with components in 0..1 (alpha may carry other values, such as a light level).
 */
public class GLColor {
    public float r;
    public float g;
    public float b;
    public float a;

    public GLColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public GLColor(float r, float g, float b) {
        this(r, g, b, 1.0f);
    }

    /**
     * Opaque colour from 0..255 components.
     */
    public GLColor(int r, int g, int b) {
        this(r / 255.0f, g / 255.0f, b / 255.0f);
    }
}
