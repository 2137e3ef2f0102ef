package org.nortavo.livewallpapertulips.common;

/**
 * Manages 3D cubic spline.
 *
 * @see org.nortavo.livewallpapertulips.common.Spline
 */
public class Spline3D{

    private final Spline splineX;
    private final Spline splineY;
    private final Spline splineZ;

    /**
     * These objects are reused: every call overwrites and returns the same instance, so callers
     * must copy a value they need to keep.
     */
    private Point3D currentPoint;
    private Point3D currentRotation;

    /**
     * Creates new 3D spline based on 3 array
     *
     * @param x X coordinates of points
     * @param y Y coordinates of points
     * @param z Z coordinates of points
     */
    public Spline3D(double[] x, double[] y, double[] z) {
        splineX = new Spline(x);
        splineY = new Spline(y);
        splineZ = new Spline(z);

        currentPoint = new Point3D();
        currentRotation = new Point3D();
    }

    public Spline3D(boolean extend, double[] x, double[] y, double[] z) {
        splineX = new Spline(x, extend);
        splineY = new Spline(y, extend);
        splineZ = new Spline(z, extend);

        currentPoint = new Point3D();
        currentRotation = new Point3D();
    }

    /**
     * Obtain the point
     * @param currentStep The time step at which we want the point
     */
    public Point3D getCurrentPoint(double currentStep) {
        // Each axis is an independent spline evaluated at the same step.
        currentPoint.x = (float) splineX.getCurrentPoint(currentStep);
        currentPoint.y = (float) splineY.getCurrentPoint(currentStep);
        currentPoint.z = (float) splineZ.getCurrentPoint(currentStep);
        return currentPoint;
    }

    /**
     * Gets rotation angle in degrees to look at the next point in the spline
     * @param currentStep Current time step
     * @return Point3D object with current angle of rotation of the direction of the spline
     */
    public Point3D getRotation(double currentStep) {
        // Direction comes from a point 0.0001 steps ahead. The angles are converted to degrees.
        double step = 0.0001;

        //get current point
        getCurrentPoint(currentStep);

        //find next point
        double nextStep = currentStep+step > 1 ? currentStep+step-1 : currentStep+step;

        // Steps past 1 wrap to the start, e.g. 0.99995 becomes 0.00005, so a closed path keeps its
        // direction across the seam.
        double nextX = splineX.getCurrentPoint(nextStep);
        double nextY = splineY.getCurrentPoint(nextStep);
        double nextZ = splineZ.getCurrentPoint(nextStep);

        // These are the same formulas as MathUtils.angleBetweenPoints with b as the current point
        // and c as the next point.
        currentRotation.x = (float) (Math.atan2(currentPoint.z-nextZ, currentPoint.y-nextY) * 180/Math.PI);
        currentRotation.y = (float) (Math.atan2(currentPoint.z-nextZ, currentPoint.x-nextX) * 180/Math.PI);
        currentRotation.z = (float) (Math.atan2(currentPoint.x-nextX, currentPoint.y-nextY) * 180/Math.PI);

        return currentRotation;
    }

    /**
     * Here a step past 1 becomes 1 - (step + 0.0001), e.g. 0.99995 becomes -0.00005. The z angle
     * uses (dy, dx) rather than the (dx, dy) that getRotation uses.
     */
    public Point3D getRotationLegacy(double currentStep) {
        double step = 0.0001;

        //get current point
        getCurrentPoint(currentStep);

        //find next point
        double nextStep = currentStep+step > 1 ? 1-(currentStep+step) : currentStep+step;

        double nextX = splineX.getCurrentPoint(nextStep);
        double nextY = splineY.getCurrentPoint(nextStep);
        double nextZ = splineZ.getCurrentPoint(nextStep);

        currentRotation.x = (float) (Math.atan2(currentPoint.z-nextZ, currentPoint.y-nextY) * 180/Math.PI);
        currentRotation.y = (float) (Math.atan2(currentPoint.z-nextZ, currentPoint.x-nextX) * 180/Math.PI);
        currentRotation.z = (float) (Math.atan2(currentPoint.y-nextY, currentPoint.x-nextX) * 180/Math.PI);

        return currentRotation;
    }

}
