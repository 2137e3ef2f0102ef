/*
 * Public data holder for one animal: name, named animations, scale and 3D offset.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals;

import org.nortavo.livewallpapertulips.common.Point3D;

public class AnimalConfig {
    public String name;
    public NamedAnimation[] animations;
    public float scale;
    public Point3D offset;
}
