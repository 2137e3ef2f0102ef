/*
 * Defines two fixed tables. The first holds seven camera moves, each a start pose and an end pose
 * with a speed multiplier and an interactive flag. The second holds seven ClockConfig entries,
 * each with start and end height and distance plus a base scale. Every entry uses double-brace
 * initialization, so each is an anonymous subclass whose instance initializer assigns the fields.
 * As a result, getClass() differs from the declared class, though instanceof still holds. The
 * arrays are final, but their elements and fields stay writable.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals;

import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.camera.CameraPosition;
import org.nortavo.livewallpapertulips.common.camera.CameraPositionPair;

public class Cameras {
    /**
     * Entries 0 and 6 set interactive to false and entries 1 to 5 set it to true. No entry assigns
     * name, so it stays null.
     */
    public static final CameraPositionPair[] CAMERAS =
            new CameraPositionPair[]{
                    // 0
                    new InteractiveCameraPositionPair() {{
                        // Start and end share the middle rotation component, -1.741. The position
                        // changes most in the second component, from about -644.8 to -126, a shift
                        // of about 518.8.
                        start = new CameraPosition() {{
                            position = new Point3D(4.840000152587891, -644.7849731445312, -25.36199951171875);
                            rotation = new Point3D(4.672999858856201, -1.7410000562667847, 4.447000026702881);
                        }};
                        end = new CameraPosition() {{
                            position = new Point3D(2.559999942779541, -126, -8.595000267028809);
                            rotation = new Point3D(2.5329999923706055, -1.7410000562667847, 3.993000030517578);
                        }};
                        speedMultiplier = 1.0f;
                        interactive = false;
                    }},
                    // 1
                    new InteractiveCameraPositionPair() {{
                        start = new CameraPosition() {{
                            position = new Point3D(-137,-115,-12);
                            rotation = new Point3D(3.484999895095825,-0.6790000200271606,-16.320999145507812);
                        }};
                        // The rotation is identical to the start pose, so this move only
                        // translates: 275 along the first axis, 5 along the second and 32 along
                        // the third.
                        end = new CameraPosition() {{
                            position = new Point3D(138,-110,20);
                            rotation = new Point3D(3.484999895095825,-0.6790000200271606,-16.320999145507812);
                        }};
                        speedMultiplier = 1.0f;
                        interactive = true;
                    }},
                    // 2
                    new InteractiveCameraPositionPair() {{
                        // Starts from an all-zero rotation and ends with only the third component
                        // changed, to -35.
                        start = new CameraPosition() {{
                            position = new Point3D(208, -208, -21);
                            rotation = new Point3D(0, 0, 0);
                        }};
                        end = new CameraPosition() {{
                            position = new Point3D(265, 77, 22);
                            rotation = new Point3D(0, 0, -35);
                        }};
                        speedMultiplier = 1.0f;
                        interactive = true;
                    }},
                    // 3
                    new InteractiveCameraPositionPair() {{
                        start = new CameraPosition() {{
                            position = new Point3D(347, 73, 15);
                            rotation = new Point3D(161, -220, -19);
                        }};
                        end = new CameraPosition() {{
                            position = new Point3D(69, 365, 15);
                            rotation = new Point3D(-100, 162, -18);
                        }};
                        speedMultiplier = 1.0f;
                        interactive = true;
                    }},
                    // 4
                    new InteractiveCameraPositionPair() {{
                        // The first component goes from 147 to -146, nearly mirroring across zero.
                        // The second drops by 30 and the third rises by 30.
                        start = new CameraPosition() {{
                            position = new Point3D(147, 212, 0);
                            rotation = new Point3D(20, -10, 7);
                        }};
                        end = new CameraPosition() {{
                            position = new Point3D(-146, 182, 30);
                            rotation = new Point3D(-20, 4, -35);
                        }};
                        speedMultiplier = 1.0f;
                        interactive = true;
                    }},
                    // 5
                    new InteractiveCameraPositionPair() {{
                        // The second component falls by 496, from 139 to -357, while the third
                        // drops from 77 to 11.
                        start = new CameraPosition() {{
                            position = new Point3D(-244, 139, 77);
                            rotation = new Point3D(-3, -27, -37);
                        }};
                        end = new CameraPosition() {{
                            position = new Point3D(-151, -357, 11);
                            rotation = new Point3D(20, -45, 0);
                        }};
                        speedMultiplier = 1.0f;
                        interactive = true;
                    }},
                    // 6
                    new InteractiveCameraPositionPair() {{
                        // Non-interactive, like entry 0. The move shifts by 170, 88 and 20 along
                        // the three axes.
                        start = new CameraPosition() {{
                            position = new Point3D(-265f, -158f, -20f);
                            rotation = new Point3D(0f, 0f, 32f);
                        }};
                        end = new CameraPosition() {{
                            position = new Point3D(-95f, -70f, 0f);
                            rotation = new Point3D(9f, -13f, -10f);
                        }};
                        speedMultiplier = 1.0f;
                        interactive = false;
                    }}
            };

    /**
     * Int literals widen to the float fields. The fields are package-private, and these
     * initializers reach them because this class shares their package.
     */
    public static final ClockConfig[] BILLBOARDS = new ClockConfig[]{
            new ClockConfig(){{
                // Height falls from 80 to 70 while distance drops from 1500 to 700; this is the
                // largest start distance in the table.
                startHeight = 80; endHeight = 70; startDistance = 1500; endDistance = 700; baseScale = 110;
            }},
            new ClockConfig(){{
                // Distance stays at 800, as in entry 6 (entry 2 holds at 1000), so only height
                // changes here, from 85 to 10.
                startHeight = 85; endHeight = 10; startDistance = 800; endDistance = 800; baseScale = 65;
            }},
            new ClockConfig(){{
                startHeight = 100; endHeight = 40; startDistance = 1000; endDistance = 1000; baseScale = 80;
            }},
            new ClockConfig(){{
                startHeight = 60; endHeight = 20; startDistance = 800; endDistance = 500; baseScale = 64;
            }},
            new ClockConfig(){{
                startHeight = 75; endHeight = 10; startDistance = 800; endDistance = 300; baseScale = 60;
            }},
            new ClockConfig(){{
                // The only entry where both height (0 to 25) and distance (400 to 900) increase.
                startHeight = 0; endHeight = 25; startDistance = 400; endDistance = 900; baseScale = 30;
            }},
            new ClockConfig(){{
                // The highest heights in the table, from 240 to 110, at a constant distance of
                // 800.
                startHeight = 240; endHeight = 110; startDistance = 800; endDistance = 800; baseScale = 60;
            }}
    };
}
