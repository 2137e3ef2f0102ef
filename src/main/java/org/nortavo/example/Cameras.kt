/*
 * Holds a fixed table of seven camera position pairs. Each pair is built from two CameraPosition
 * values of two Vec3 each, with speed multiplier 1.0 and an empty name. The array position matches
 * the number in each entry's comment, so reordering entries changes which pair an index selects.
 * Entries 0 and 6 are marked non-interactive, and entries 1 through 5 are interactive.
 */
package org.nortavo.example

import org.nortavo.engine.camera.CameraPosition
import org.nortavo.engine.camera.CameraPositionPair
import org.nortavo.engine.math.Vec3

/**
 * As a Kotlin object, the table is built once on first access and shared by every caller. The
 * array slots can be reassigned, and such changes stay visible to later readers.
 */
object Cameras {
    /**
     * The declared element type is CameraPositionPair, so reading name or interactive needs a cast
     * to InteractiveCameraPositionPair. In entry 1, both positions have the same second vector
     * values. In entry 2, the start's second vector is all zeros.
     */
    val CAMERAS = arrayOf<CameraPositionPair>(
        // 0
        InteractiveCameraPositionPair(
            // start
            CameraPosition(
                Vec3(4.840f, -644.785f, -25.362f),
                Vec3(4.673f, -1.741f, 4.447f),
            ),
            // end
            CameraPosition(
                Vec3(2.560f, -126.000f, -8.595f),
                Vec3(2.533f, -1.741f, 3.993f),
            ),
            1.0f,
            "",
            false
        ),

        // 1
        InteractiveCameraPositionPair(
            // start
            CameraPosition(
                Vec3( -137.000f, -115.000f, -12.000f),
                Vec3(3.485f, -0.679f, -16.321f),
            ),
            // end
            CameraPosition(
                Vec3( 138.000f, -110.000f, 20.000f),
                Vec3(3.485f, -0.679f, -16.321f),
            ),
            1.0f,
            "",
            true
        ),

        // 2
        InteractiveCameraPositionPair(
            // start
            CameraPosition(
                Vec3(208.000f, -208.000f, -21.000f),
                Vec3(0.000f, 0.000f, 0.000f),
            ),
            // end
            CameraPosition(
                Vec3(265.000f, 77.000f, 22.000f),
                Vec3(0.000f, 0.000f, -35.000f),
            ),
            1.0f,
            "",
            true
        ),
        // 3
        InteractiveCameraPositionPair(
            // start
            CameraPosition(
                Vec3(347.000f, 73.000f, 15.000f),
                Vec3(161.000f, -220.000f, -19.000f),
            ),
            // end
            CameraPosition(
                Vec3(69.000f, 365.000f, 15.000f),
                Vec3(-100.000f, 162.000f, -18.000f),
            ),
            1.0f,
            "",
            true
        ),

        // 4
        InteractiveCameraPositionPair(
            // start
            CameraPosition(
                Vec3(147.000f, 212.000f, 0.000f),
                Vec3(20.000f, -10.000f, 7.000f),
            ),
            // end
            CameraPosition(
                Vec3(-146.000f, 182.000f, 30.000f),
                Vec3(-20.000f, 4.000f, -35.000f),
            ),
            1.0f,
            "",
            true
        ),

        // 5
        InteractiveCameraPositionPair(
            // start
            CameraPosition(
                Vec3(-244.000f, 139.000f, 77.000f),
                Vec3(-3.000f, -27.000f, -37.000f),
            ),
            // end
            CameraPosition(
                Vec3(-151.000f, -357.000f, 11.000f),
                Vec3(20.000f, -45.000f, 0.000f),
            ),
            1.0f,
            "",
            true
        ),

        // 6
        InteractiveCameraPositionPair(
            // start
            CameraPosition(
                Vec3(-265.000f, -158.000f, -20.000f),
                Vec3(0.000f, 0.000f, 32.000f),
            ),
            // end
            CameraPosition(
                Vec3(-95.000f, -70.000f, 0.000f),
                Vec3(9.000f, -13.000f, -10.000f),
                ),
            1.0f,
            "",
            false
        )
    )
}
