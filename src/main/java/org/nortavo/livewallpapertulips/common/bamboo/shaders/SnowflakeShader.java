package org.nortavo.livewallpapertulips.common.bamboo.shaders;

import org.nortavo.livewallpapertulips.common.particles.shaders.PointSpriteScaledColoredShader;

/**
 * Snowflakes: textured point sprites tinted by a colour, as the dust is drawn.
 */
public class SnowflakeShader extends PointSpriteScaledColoredShader {
}
