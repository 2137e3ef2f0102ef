/*
 * Package-private start and end height and distance, base scale and name for one entry.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals;

public class ClockConfig
{
    String name;
    float startHeight;
    float endHeight;
    float startDistance;
    float endDistance;
    float baseScale;
}
