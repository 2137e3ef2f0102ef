package org.nortavo.livewallpapertulips.common.particles;

import org.nortavo.livewallpapertulips.common.GLColor;
import org.nortavo.livewallpapertulips.common.Point3D;

/**
 * Settings for Dust, usually filled in by an anonymous subclass's initializer block.
 */
public class DustConfig {
    /** Milliseconds for one drift cycle. */
    public long dustSpeed;
    /** Milliseconds for one flicker cycle. */
    public long dustFlickerSpeed;
    /** Copies of the point patch model that are drawn. */
    public int particlesCount;
    /** Size of the box the copies are placed in, centred at (offsetX, offsetY, offsetZ). */
    public Point3D sceneSize;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    /** Sprite colour; the alpha is replaced by the flicker. */
    public GLColor color;
    /** Sprite size as a fraction of the shorter screen side, before distance scaling. */
    public float spriteSize;
    /** Uniform scale of each patch copy. */
    public float modelScale;
}
