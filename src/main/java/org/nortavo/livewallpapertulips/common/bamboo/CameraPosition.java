package org.nortavo.livewallpapertulips.common.bamboo;

import org.nortavo.livewallpapertulips.common.Point3D;

/**
 * A fixed viewpoint: where the camera stands and the point it looks at.
 */
public class CameraPosition {

    private final Point3D position;
    private final Point3D target;

    public CameraPosition(float x, float y, float z, float targetX, float targetY, float targetZ) {
        position = new Point3D(x, y, z);
        target = new Point3D(targetX, targetY, targetZ);
    }

    public Point3D getPosition() {
        return position;
    }

    public Point3D getTarget() {
        return target;
    }
}
