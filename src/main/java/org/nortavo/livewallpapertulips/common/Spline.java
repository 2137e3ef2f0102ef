package org.nortavo.livewallpapertulips.common;

/**
 * Closed cubic (Catmull-Rom) spline through a list of values. Steps 0..1 run once around the
 * loop: step 0 and step 1 give the first point, and step k / n gives point k of n.
 * <p>
 * The value array keeps two slots at each end for the neighbours that the curve needs around
 * the seam, e.g. {0, 0, a, b, c, d, 0, 0} for the points a, b, c, d; those slots are filled from
 * the other end of the loop. With extend set, the array holds only the points and is extended
 * with those slots.
 * </p>
 */
public class Spline {

    private final double[] values;
    private final int count;

    public Spline(double[] values) {
        this(values, false);
    }

    public Spline(double[] values, boolean extend) {
        if (extend) {
            this.values = new double[values.length + 4];
            System.arraycopy(values, 0, this.values, 2, values.length);
        } else {
            this.values = values.clone();
        }
        int n = this.values.length;
        count = n - 4;
        this.values[0] = this.values[n - 4];
        this.values[1] = this.values[n - 3];
        this.values[n - 2] = this.values[2];
        this.values[n - 1] = this.values[3];
    }

    /**
     * @param step position on the loop; values outside 0..1 wrap around it
     */
    public double getCurrentPoint(double step) {
        double position = step * count;
        int segment = (int) Math.floor(position);
        double t = position - segment;
        segment = ((segment % count) + count) % count;

        double p0 = values[segment + 1];
        double p1 = values[segment + 2];
        double p2 = values[segment + 3];
        double p3 = values[segment + 4];
        return 0.5 * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t * t
                + (3 * p1 - p0 - 3 * p2 + p3) * t * t * t);
    }
}
