/*
 * Holds four fixed colour presets. Each is a SceneColors that assigns three drawing flags and
 * fifteen four-element RGBA float arrays, from sky through hills. Colour channels are written as
 * 8-bit values over 256: 143f/256f gives 0.55859375, and the largest, 255f/256f, is about 0.996.
 * Alpha is written directly as 1.0 or 0.0. Each preset is an anonymous subclass built by
 * double-brace initialization. The array reference is final, but the float arrays inside stay
 * mutable.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals;

public class Colors {
    /**
     * Only preset 1 sets isDay false and drawStars true. drawSmallSun is true for presets 0 and 1
     * and false for 2 and 3.
     */
    public static final SceneColors[] COLORS = new SceneColors[]{

            // 0
            new SceneColors() {{
                isDay = true;
                drawSmallSun = true;
                drawStars = false;
                sky = new float[]{143f / 256f, 194f / 256f, 225f / 256f, 1.0f};
                // Both hill shades have alpha 0.0 in this preset. Presets 1 to 3 give hillBright
                // alpha 0.0 but hillDark alpha 1.0.
                hillDark = new float[]{69f / 256f, 68f / 256f, 61f / 256f, 0.0f};
                hillBright = new float[]{97f / 256f, 96f / 256f, 87f / 256f, 0.0f};
                mountainsDark = new float[]{109f / 256f, 161f / 256f, 189f / 256f, 1.0f};
                mountainsBright = new float[]{141f / 256f, 180f / 256f, 199f / 256f, 1.0f};
                ground1 = new float[]{40f / 256f, 92f / 256f, 65f / 256f, 1.0f};
                ground2 = new float[]{85f / 256f, 148f / 256f, 161f / 256f, 1.0f};
                water = new float[] {143f/256f, 194f/256f, 209f/256f,1.0f};
                waterHighlight= new float[] {191f/256f, 219f/256f, 236f/256f,1.0f};
                sun = new float[] {255f/256f, 255f/256f, 221f/256f,1.0f};
                // All four components are zero, alpha included, alongside drawStars false. Presets
                // 2 and 3 use the same value.
                stars = new float[] {0f/256f, 0f/256f, 0f/256f, 0.0f};
                clouds = new float[] {228f/256f, 241f/256f, 247f/256f,1.0f};
                animal = new float[] {42f/256f, 38f/256f, 30f/256f,1.0f};
                birds = new float[] {68f/256f, 62f/256f, 49f/256f,1.0f};
                hills = new float[] {23f/256f, 69f/256f, 61f/256f,1.0f};
            }},

            // 1
            new SceneColors() {{
                isDay = false;
                drawSmallSun = true;
                drawStars = true;
                // The darkest sky of the four: red is zero, green is 37f/256f ≈ 0.145 and blue is
                // 75f/256f ≈ 0.293.
                sky = new float[]{0f/256f, 37f/256f, 75f/256f, 1.0f};
                hillDark = new float[]{10f/256f, 45f/256f, 64f/256f, 1.0f};
                hillBright = new float[]{0f/256f, 81f/256f, 124f/256f, 0.0f};
                mountainsDark = new float[]{1f/256f, 120f/256f, 167f/256f, 1.0f};
                mountainsBright = new float[]{63f/256f, 175f/256f, 212f/256f, 1.0f};
                ground1 = new float[]{0f/256f, 58f/256f, 97f/256f, 1.0f};
                ground2 = new float[]{1f/256f, 91f/256f, 138f/256f, 1.0f};
                water= new float[] {53f/256f, 132f/256f, 156f/256f,1.0f};
                waterHighlight= new float[] {98f/256f, 199f/256f, 227f/256f,1.0f};
                sun = new float[] {194f/256f, 228f/256f, 240f/256f,1.0f};
                // Stars reuse the sun's values here (194, 228 and 240 over 256); this is the only
                // preset with non-zero stars.
                stars = new float[] {194f/256f, 228f/256f, 240f/256f,1.0f};
                clouds = new float[] {44f/256f, 96f/256f, 145f/256f,1.0f};
                animal = new float[] {0f/256f, 23f/256f, 43f/256f,1.0f};
                // Birds here have red 255 with zero green and blue.
                birds = new float[] {255f/256f, 0f/256f, 0f/256f,1.0f};
                hills = new float[] {0f/256f, 41f/256f, 77f/256f,1.0f};
            }},

            // 2
            new SceneColors() {{
                isDay = true;
                drawSmallSun = false;
                drawStars = false;
                sky = new float[]{186f/256f, 173f/256f, 141f/256f, 1.0f};
                hillDark = new float[]{102f/256f, 85f/256f, 79f/256f, 1.0f};
                hillBright = new float[]{132f/256f, 112f/256f, 104f/256f, 0.0f};
                mountainsDark = new float[]{215f/256f, 194f/256f, 139f/256f, 1.0f};
                mountainsBright = new float[]{219f/256f, 199f/256f, 158f/256f, 1.0f};
                ground1 = new float[]{116f/256f, 91f/256f, 71f/256f, 1.0f};
                ground2 = new float[]{143f/256f, 127f/256f, 95f/256f, 1.0f};
                // In this preset, water (189, 215, 232) is brighter in green and blue than the sky
                // (186, 173, 141).
                water= new float[] {189f/256f, 215f/256f, 232f/256f,1.0f};
                waterHighlight= new float[] {212f/256f, 232f/256f, 246f/256f,1.0f};
                sun = new float[] {227f/256f, 189f/256f, 111f/256f,1.0f};
                stars = new float[] {0f/256f, 0f/256f, 0f/256f, 0.0f};
                clouds = new float[] {204f/256f, 193f/256f, 166f/256f, 1.0f};
                animal = new float[] {69f/256f, 56f/256f, 49f/256f,1.0f};
                birds = new float[] {74f/256f, 60f/256f, 53f/256f,1.0f};
                hills = new float[] {93f/256f, 75f/256f, 66f/256f,1.0f};
            }},

            // 3
            new SceneColors() {{
                isDay = true;
                drawSmallSun = false;
                drawStars = false;
                sky = new float[]{206f/256f, 140f/256f, 132f/256f, 1.0f};
                hillDark = new float[]{125f/256f, 60f/256f, 81f/256f, 1.0f};
                hillBright = new float[]{137f/256f, 74f/256f, 89f/256f, 0.0f};
                mountainsDark = new float[]{170f/256f, 116f/256f, 144f/256f, 1.0f};
                mountainsBright = new float[]{198f/256f, 161f/256f, 173f/256f, 1.0f};
                ground1 = new float[]{110f/256f, 47f/256f, 80f/256f, 1.0f};
                ground2 = new float[]{146f/256f, 91f/256f, 118f/256f, 1.0f};
                water= new float[] {180f/256f, 118f/256f, 120f/256f,1.0f};
                // waterHighlight repeats this preset's sky values exactly: 206, 140 and 132.
                waterHighlight= new float[] {206f/256f, 140f/256f, 132f/256f,1.0f};
                sun = new float[] {229f/256f, 207f/256f, 186f/256f,1.0f};
                stars = new float[] {0f/256f, 0f/256f, 0f/256f, 0.0f};
                clouds = new float[] {211f/256f, 159f/256f, 163f/256f,1.0f};
                animal = new float[] {74f/256f, 39f/256f, 51f/256f,1.0f};
                birds = new float[] {94f/256f, 45f/256f, 53f/256f,1.0f};
                hills = new float[] {93f/256f, 45f/256f, 70f/256f,1.0f};
            }}
    };
}
