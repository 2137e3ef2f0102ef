/*
 * Adds an interactive flag and a name to a start and end camera pose pair.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals;

import org.nortavo.livewallpapertulips.common.camera.CameraPositionPair;

public class InteractiveCameraPositionPair extends CameraPositionPair
{
    public boolean interactive;
    public String name;
}
