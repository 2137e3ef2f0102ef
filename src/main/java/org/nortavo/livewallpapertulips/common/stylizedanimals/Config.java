/*
 * Holds the mutable selection state and a table of six animals, each with a name, a list of named
 * chunked texture animations, a scale and an offset. currentAnimal indexes animals, and
 * currentAnimalAnimation indexes the chosen entry's animations, so it must stay below that entry's
 * count. All 22 TextureAnimationChunked objects are built when the class is first initialized.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals;

import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.TextureAnimationChunked;

public class Config
{
    /**
     * Starts at 1, which selects the Stag entry. These statics are not final, so any code may
     * change them.
     */
    public static int currentAnimal = 1;
    /**
     * 0 is valid for every entry. Indices 2 and 3 exist for the first five animals but not for
     * Bear, which has two animations.
     */
    public static int currentAnimalAnimation = 0;
    public static int timeOfDay = 0;

    /**
     * The order fixes the indices: Alpaca 0, Stag 1, Deer 2, Fox 3, Wolf 4, Bear 5. The trailing
     * comma after Bear adds no element, so the length is 6.
     */
    public static AnimalConfig[] animals = new AnimalConfig[]{

            // Alpaca
            new AnimalConfig(){{name="Alpaca"; animations = new NamedAnimation[] {
                    new NamedAnimation("Idle", new TextureAnimationChunked(362, 362, 18)),
                    new NamedAnimation("Idle2", new TextureAnimationChunked(362, 362, 18)),
                    new NamedAnimation("Idle2_Headlow", new TextureAnimationChunked(362, 362, 18)),
                    new NamedAnimation("Eating", new TextureAnimationChunked(362, 362, 18))};
                // Alpaca, Stag, Deer, Fox and Wolf use scale 0.4 with this same offset. Bear keeps
                // the offset but uses 0.6.
                scale = 0.4f; offset = new Point3D(1.554, -0.796, -2.327);
            }},

            // Stag
            new AnimalConfig(){{
                // Each of the four animations gets its own instance, even though the arguments are
                // identical, here 490, 490, 18 for every Stag entry.
                name="Stag"; animations = new NamedAnimation[] {
                    new NamedAnimation("Idle", new TextureAnimationChunked(490, 490, 18)),
                    new NamedAnimation("Idle2", new TextureAnimationChunked(490, 490, 18)),
                    new NamedAnimation("Idle2_Headlow", new TextureAnimationChunked(490, 490, 18)),
                    new NamedAnimation("Eating", new TextureAnimationChunked(490, 490, 18))};
                scale = 0.4f; offset = new Point3D(1.554, -0.796, -2.327);
            }},

            // Deer
            new AnimalConfig(){{
                name="Deer"; animations = new NamedAnimation[] {
                    new NamedAnimation("Idle", new TextureAnimationChunked(348, 348, 21)),
                    new NamedAnimation("Idle2", new TextureAnimationChunked(348, 348, 21)),
                    new NamedAnimation("Idle2_Headlow", new TextureAnimationChunked(348, 348, 21)),
                    new NamedAnimation("Eating", new TextureAnimationChunked(348, 348, 21))};
                scale = 0.4f; offset = new Point3D(1.554, -0.796, -2.327);
            }},

            // Fox
            new AnimalConfig(){{
                name="Fox"; animations = new NamedAnimation[] {
                    new NamedAnimation("Idle", new TextureAnimationChunked(325, 325, 25)),
                    new NamedAnimation("Idle2", new TextureAnimationChunked(325, 325, 25)),
                    new NamedAnimation("Idle2_Headlow", new TextureAnimationChunked(325, 325, 25)),
                    new NamedAnimation("Eating", new TextureAnimationChunked(325, 325, 25))};
                scale = 0.4f; offset = new Point3D(1.554, -0.796, -2.327);
            }},

            // Wolf
            new AnimalConfig(){{
                name="Wolf"; animations = new NamedAnimation[] {
                    new NamedAnimation("Idle", new TextureAnimationChunked(355, 355, 16)),
                    new NamedAnimation("Idle2", new TextureAnimationChunked(355, 355, 16)),
                    new NamedAnimation("Idle2_Headlow", new TextureAnimationChunked(355, 355, 16)),
                    new NamedAnimation("Eating", new TextureAnimationChunked(355, 355, 16))};
                scale = 0.4f; offset = new Point3D(1.554, -0.796, -2.327);
            }},

            // Bear
            new AnimalConfig(){{
                // Bear lists Idle and Idle_Headbutt, whose constructor calls differ only in the
                // third argument, 50 against 19.
                name="Bear"; animations = new NamedAnimation[] {
                    new NamedAnimation("Idle", new TextureAnimationChunked(206, 206, 50)),
                    new NamedAnimation("Idle_Headbutt", new TextureAnimationChunked(206, 206, 19))};
                scale = 0.6f; offset = new Point3D(1.554, -0.796, -2.327);
            }},
    };
}
