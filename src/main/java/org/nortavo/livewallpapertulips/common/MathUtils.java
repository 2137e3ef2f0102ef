package org.nortavo.livewallpapertulips.common;

public class MathUtils {

    /**
     * Returns a value, limited to the range of min and max
     *
     * @param value value to clamp
     * @param min   min value of the range
     * @param max   max value of the range
     * @return clamped value
     */
    public static float clamp(float value, float min, float max) {
        // If min is greater than max, the result is always min. Example: clamp(5, 0, 1) gives 1.
        return Math.max(Math.min(value, max), min);
    }

    /**
     * smoothstep function
     *
     * @param edge0 edge 0 value
     * @param edge1 edge 1 value
     * @param x     y will be 0 if x is lower than edge0, 1 if x is higher than edge1,
     *              between 0 and 1 if x is between edge0 and edge1
     * @return smoothstep function's value at x
     */
    public static float smoothstep(float edge0, float edge1, float x) {
        // Scale, bias and saturate x to 0..1 range
        x = clamp((x - edge0) / (edge1 - edge0), 0.0f, 1.0f);
        // Evaluate polynomial
        return x * x * (3 - 2 * x);
    }

    /**
     * smootherstep function
     *
     * @param edge0 edge 0 value
     * @param edge1 edge 1 value
     * @param x     y will be 0 if x is lower than edge0, 1 if x is higher than edge1,
     *              between 0 and 1 if x is between edge0 and edge1
     * @return smootherstep function's value at x
     */
    public static float smootherstep(float edge0, float edge1, float x) {
        // When edge0 equals edge1 the division gives NaN or an infinity; NaN passes through clamp
        // unchanged. At the midpoint, x = 0.5 gives 0.125 * (0.5 * -12 + 10) = 0.5.
        x = clamp((x - edge0) / (edge1 - edge0), 0.0f, 1.0f);
        return x * x * x * (x * (6 * x - 15) + 10);
    }

    /**
     * Calculates angles between two 3D points in a 3D space around 3 axis
     *
     * @param b     start point
     * @param c     end point
     * @param angle angles object to store result
     * @return angle object, to support chaining
     */
    public static Point3D angleBetweenPoints(Point3D b, Point3D c, Point3D angle) {
        // Results are radians in (-PI, PI], each from one pair of axes of the vector from c to b.
        angle.x = (float) Math.atan2(b.z - c.z, b.y - c.y);
        angle.y = (float) Math.atan2(b.z - c.z, b.x - c.x);
        angle.z = (float) Math.atan2(b.x - c.x, b.y - c.y);
        return angle;
    }

    /**
     * Generates a random int between 0 and maxNumber.
     * Never repeat the same number
     *
     * @param maxNumber  maximum possible number
     * @param lastNumber number which is currently active
     * @return random number between 0 and maxNumber
     */
    public static int nextRandom(int maxNumber, int lastNumber) {
        // The offset ranges from 0 to maxNumber - 3, so the result never equals lastNumber.
        // Example: maxNumber 5, lastNumber 2 gives 3, 4 or 0. A maxNumber of 0 throws
        // ArithmeticException.
        return (lastNumber + 1 + (int) (Math.random() * (maxNumber - 2))) % maxNumber;
    }
}
