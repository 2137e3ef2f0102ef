/*
 * Robolectric tests for scene data that needs no GL: spline interpolation, colour keyframes,
 * keyframed vertex animation, butterfly and dragonfly flight along a Spline3D, and the clock
 * texture bitmap. The path arrays share one shape. In XS, two leading and two trailing zeros
 * surround the four points the curve passes through, and the extended Spline built from those four
 * points alone confirms this.
 */
package org.nortavo.livewallpapertulips.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortavo.livewallpapertulips.common.bamboo.Butterfly;
import org.nortavo.livewallpapertulips.common.bamboo.Dragonfly;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SceneDataTest {

    /**
     * Entries 2 to 5 are the points the curve hits; the zeros at each end are never returned at a
     * knot.
     */
    private static final double[] XS = {0, 0, 10, 20, 30, 40, 0, 0};

    @Test
    public void splinePassesThroughItsPointsAndWraps() {
        Spline spline = new Spline(XS);
        for (int k = 0; k < 4; k++) {
            // A parameter of k/4 lands on point k: 0 gives 10, 0.25 gives 20, 0.5 gives 30 and
            // 0.75 gives 40.
            assertEquals(XS[k + 2], spline.getCurrentPoint(k / 4.0), 1e-9);
        }
        // Parameters wrap modulo 1 both above 1 and below 0, so 1 returns the first point again.
        assertEquals(10, spline.getCurrentPoint(1), 1e-9);
        assertEquals(spline.getCurrentPoint(0.1), spline.getCurrentPoint(1.1), 1e-9);
        assertEquals(spline.getCurrentPoint(0.9), spline.getCurrentPoint(-0.1), 1e-9);
        // Between the last point and the first the curve closes the loop.
        double seam = spline.getCurrentPoint(0.875);
        assertTrue(seam > 10 && seam < 40);

        // Four points with true give the same curve as the padded array, so true adds the end
        // padding itself.
        Spline extended = new Spline(new double[]{10, 20, 30, 40}, true);
        assertEquals(spline.getCurrentPoint(0.3), extended.getCurrentPoint(0.3), 1e-9);
    }

    @Test
    public void colorsBlendBetweenNeighbouringKeyframesAndWrap() {
        ColorsInterpolator colors = new ColorsInterpolator();
        colors.addColor(new GLColor(0f, 0f, 0f, 0f));
        // One keyframe is given as floats from 0 to 1 and one as ints from 0 to 255; the white
        // reads back as 1, so the int form is scaled down by 255.
        colors.addColor(new GLColor(255, 255, 255));

        // With two keyframes, 0 to 0.5 runs from black to white and 0.5 to 1 runs back. So 0.25 is
        // halfway in every channel, alpha included, and 1 wraps to black.
        GLColor half = colors.animate(0.25f);
        assertEquals(0.5f, half.r, 1e-6);
        assertEquals(0.5f, half.a, 1e-6);
        assertEquals(1f, colors.animate(0.5f).g, 1e-6);
        assertEquals(0.5f, colors.animate(0.75f).b, 1e-6);
        assertEquals(0f, colors.animate(1f).r, 1e-6);
    }

    @Test
    public void keyframeAnimationInterpolatesAndLoops() {
        AnimationContainer animation = new AnimationContainer();
        // Nine keyframes split the cycle into ninths, so t = 1/9 is the second frame and t = 0.5/9
        // lies midway between the first two.
        animation.loadKeyframes(RuntimeEnvironment.getApplication(), true, "animations/butterfly", 9);
        float[] first = frame(animation, 0, true);
        float[] second = frame(animation, 1 / 9f, true);
        float[] between = frame(animation, 0.5f / 9f, true);
        for (int i = 0; i < first.length; i++) {
            assertEquals((first[i] + second[i]) / 2, between[i], 1e-5);
        }
        assertNotEquals(first[2], second[2], 1e-3); // the first wing tip's z

        // With interpolation off, 0.5/9 snaps back to the first frame, and t = 1 wraps around to
        // it as well.
        assertArrayEquals(first, frame(animation, 0.5f / 9f, false), 1e-6f);
        assertArrayEquals(first, frame(animation, 1, true), 1e-6f);
        assertEquals(0, animation.getBuffer().position());
    }

    /**
     * Copies the animated vertices out and rewinds the buffer to position 0, so the next read
     * starts at the first vertex.
     */
    private static float[] frame(AnimationContainer animation, float t, boolean interpolate) {
        animation.animate(t, interpolate, true);
        float[] vertices = new float[animation.getBuffer().capacity()];
        animation.getBuffer().get(vertices).position(0);
        return vertices;
    }

    @Test
    public void butterflyFliesAlongItsSpline() {
        Spline3D path = new Spline3D(XS, new double[]{0, 0, 0, 10, 0, -10, 0, 0},
                new double[]{0, 0, 50, 60, 70, 60, 0, 0});
        // One lap takes 1000 ms: two ticks 250 ms apart move the butterfly a quarter lap, to the
        // second real point (20, 10, 60).
        Butterfly butterfly = new Butterfly(path, 1000, 0.25f);
        butterfly.tick(10_000);
        butterfly.tick(10_250);

        assertEquals(0.25, butterfly.getCurrentSplinePosition(), 1e-9);
        assertEquals(20, butterfly.getCurrentPoint().x, 1e-4);
        assertEquals(60, butterfly.getCurrentPoint().z, 1e-4);
        // Heading from the point towards the one just ahead: along +x here.
        assertEquals(180, Math.abs(butterfly.getCurrentRotation().z), 5);

        // After a reset the lap starts again at the same pace.
        butterfly.reset();
        butterfly.tick(20_000);
        butterfly.tick(20_250);
        assertEquals(0.25, butterfly.getCurrentSplinePosition(), 1e-9);
    }

    @Test
    public void dragonflySitsWhereItLandsThenTakesOff() {
        // z starts at 0.5 at the first point and climbs to 40. Half a second after landing the
        // dragonfly has not moved, and after a 3.6 s gap and one more tick it is above z = 1.
        Spline3D path = new Spline3D(XS, XS, new double[]{0, 0, 0.5, 20, 40, 20, 0, 0});
        Dragonfly dragonfly = new Dragonfly(path, 1000, 1f);
        dragonfly.tick(5_000);
        float landedX = dragonfly.getCurrentPoint().x;

        dragonfly.tick(5_500);
        assertEquals(landedX, dragonfly.getCurrentPoint().x, 1e-6);
        dragonfly.tick(9_100);
        dragonfly.tick(9_350);
        assertTrue(dragonfly.getCurrentPoint().z > 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dateTextureRendersTheTime() {
        // NATIVE graphics mode makes Robolectric draw real pixels into the bitmap, which counting
        // lit pixels needs.
        TimeTexture texture = new TimeTexture();
        texture.initialize(384, 128);
        texture.update(true);
        Bitmap bitmap = texture.bitmap;
        int lit = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    lit++;
                }
            }
        }
        // More than 100 pixels with non-zero alpha shows that text was drawn onto the 384 by 128
        // texture.
        assertTrue(lit > 100);
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }
}
