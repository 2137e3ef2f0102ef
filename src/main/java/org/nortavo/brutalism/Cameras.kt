/*
 * Supplies a fixed, hard-coded table of camera placements that other code can index into; nothing
 * here computes or changes them at run time. The table is a two-level array: the outer index picks
 * one of two sets, and the inner index picks a CameraPositionPair within that set. Each pair holds
 * two CameraPosition values built from two Vec3 vectors each, plus a trailing float that is 1.0f
 * in every entry. There are no methods or state beyond the table, so callers own the choice of set
 * and pair.
 */
package org.nortavo.brutalism

import org.nortavo.engine.camera.CameraPosition
import org.nortavo.engine.camera.CameraPositionPair
import org.nortavo.engine.math.Vec3

/**
 * As a Kotlin object, the table is created once, on first access to Cameras, and every caller in
 * the process shares it. CAMERAS being a val fixes only the reference; the arrays stay mutable, so
 * code that writes into an element or replaces a pair changes what all later readers see. Callers
 * must keep their indices in range themselves: reading outside the sizes below, for example
 * CAMERAS[1][9] or CAMERAS[2][0], throws ArrayIndexOutOfBoundsException.
 */
object Cameras {
    /**
     * The first set has 4 pairs and the second has 9, so valid inner indices are 0..3 for
     * CAMERAS[0] and 0..8 for CAMERAS[1]. In the first set, both positions of every pair share the
     * same z for the pos vector and the same z for the target vector, for example 83.44518 and
     * 151.01573 in the first pair, so the two placements differ only in x and y. In the second
     * set, heights change within a pair, for example 400.79602 then 130.22337 for the first vector
     * of its second pair.
     */
    val CAMERAS: Array<Array<CameraPositionPair>> = arrayOf(
        arrayOf(
            CameraPositionPair(
                CameraPosition(
                    Vec3(1595.2762f, -1516.1268f, 83.44518f),  //  pos
                    Vec3(-569.53894f, -770.3358f, 151.01573f),  // target
                ),
                CameraPosition(
                    Vec3(1957.1698f, 1356.8844f, 83.44518f),  //  pos
                    Vec3(-515.5615f, -151.354f, 151.01573f),  // target
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(-829.46936f, -908.0382f, 136.9292f),  //  pos
                    Vec3(-165.64581f, 1195.0557f, 251.3715f),  // target
                ),
                CameraPosition(
                    Vec3(1024.0853f, -362.24524f, 136.9292f),  //  pos
                    Vec3(1414.9342f, 567.3635f, 251.3715f),  // target
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(-243.95557f, 1205.2717f, 136.9292f),  //  pos
                    Vec3(362.46558f, -880.0043f, 251.3715f),  // target
                ),
                CameraPosition(
                    Vec3(-819.9841f, -194.45178f, 136.9292f),  //  pos
                    Vec3(991.0796f, 1096.154f, 251.3715f),  // target
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(81.35687f, -835.5989f, 39.98031f),  //  pos
                    Vec3(334.3451f, -294.1427f, 394.6469f),  // target
                ),
                CameraPosition(
                    Vec3(895.4863f, -925.46606f, 39.98031f),  //  pos
                    Vec3(1337.5438f, -802.4769f, 394.6469f),  // target
                ),
                1.0f
            )
        ),

        arrayOf(
            CameraPositionPair(
                CameraPosition(
                    Vec3(-842.0926f, -846.5076f, 129.98555f),
                    Vec3(-674.4083f, 775.07825f, 47.71223f)
                ), CameraPosition(
                    Vec3(-828.56775f, 790.18756f, 129.86708f),
                    Vec3(940.84375f, 1304.5559f, 46.237785f)
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(-1442.4281f, -137.39117f, 400.79602f),
                    Vec3(98.2589f, -729.51196f, 445.23422f)
                ),
                CameraPosition(
                    Vec3(-165.14899f, 2.8690004f, 130.22337f),
                    Vec3(1178.7565f, 470.28696f, 214.73752f)
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(-451.56958f, -252.30167f, 587.1848f),
                    Vec3(-898.23376f, 597.8059f, 38.427677f)
                ), CameraPosition(
                    Vec3(1161.2458f, -52.537415f, 721.2996f),
                    Vec3(1249.9236f, 615.2596f, 46.237785f)
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(-1809.4268f, 206.302f, 822.04504f),
                    Vec3(-704.4282f, -1200.5166f, 570.46594f)
                ),
                CameraPosition(
                    Vec3(485.292f, 0.00439453f, 654.2626f),
                    Vec3(740.58057f, 152.70099f, 570.47485f)
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(-1201.3511f, -321.01813f, 1267.3562f),
                    Vec3(-1091.3955f, 484.66968f, -120.63285f)
                ),
                CameraPosition(
                    Vec3(348.40283f, 333.19476f, 531.56305f),
                    Vec3(1243.907f, 207.53552f, 454.83487f)
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(1280.2383f, 0.00817871f, 765.05676f),
                    Vec3(1020.4136f, -0.0057373f, 681.30115f)
                ),
                CameraPosition(
                    Vec3(-542.4983f, -0.00439453f, 765.0978f),
                    Vec3(-716.4851f, 0.00195313f, 656.9107f)
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(684.19763f, -906.22656f, 562.2279f),
                    Vec3(293.5536f, -235.00806f, 457.9884f)
                ),
                CameraPosition(
                    Vec3(-355.00952f, 702.02734f, 585.4181f),
                    Vec3(582.56335f, 400.67163f, 433.59796f)
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(255.49573f, -216.34082f, 356.14874f),
                    Vec3(621.0696f, 213.13354f, 377.2011f)
                ),
                CameraPosition(
                    Vec3(-261.60974f, 210.44629f, 9.956253f),
                    Vec3(444.66296f, 48.16748f, 614.7096f)
                ),
                1.0f
            ),

            CameraPositionPair(
                CameraPosition(
                    Vec3(187.09607f, -779.0669f, 151.3941f),
                    Vec3(-729.9801f, -1107.8511f, 366.46796f)
                ),
                CameraPosition(
                    Vec3(181.64563f, 716.58813f, 151.3935f),
                    Vec3(-921.05164f, -237.90332f, 366.46844f)
                ),
                1.0f
            )
        )
    )
}
