package org.nortavo.livewallpapertulips.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour keyframes spread evenly over 0..1, as a loop: with n colours, colour k stands at k / n
 * and the last one blends back into the first towards 1.
 */
public class ColorsInterpolator {

    private final List<GLColor> colors = new ArrayList<>();
    private final GLColor current = new GLColor(0, 0, 0, 0);

    public void addColor(GLColor color) {
        colors.add(color);
    }

    /**
     * @return the blend of the two keyframes around t; the same instance is reused by each call
     */
    public GLColor animate(float t) {
        int n = colors.size();
        float position = t * n;
        int index = (int) Math.floor(position);
        float k = position - index;
        index = ((index % n) + n) % n;
        GLColor from = colors.get(index);
        GLColor to = colors.get((index + 1) % n);
        current.r = from.r + (to.r - from.r) * k;
        current.g = from.g + (to.g - from.g) * k;
        current.b = from.b + (to.b - from.b) * k;
        current.a = from.a + (to.a - from.a) * k;
        return current;
    }
}
