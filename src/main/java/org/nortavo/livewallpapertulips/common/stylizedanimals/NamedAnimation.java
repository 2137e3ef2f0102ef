/*
 * Pairs a label with a chunked texture animation. The constructor stores both references as given,
 * with no checks.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals;

import org.nortavo.livewallpapertulips.common.TextureAnimationChunked;

public class NamedAnimation
{
    public String name;
    public TextureAnimationChunked animation;

    public NamedAnimation(String name, TextureAnimationChunked animation)
    {
        this.name = name;
        this.animation = animation;
    }
}
