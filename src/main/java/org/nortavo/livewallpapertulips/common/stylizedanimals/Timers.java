/*
 * Eleven named timer keys, with no values or behavior of their own.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals;

public enum Timers {
  Clouds1, Clouds2, BirdsFly, Camera, Water, BirdWings1, BirdWings2, AnimalAnimation, ShootingStar, ClockFadeIn, ClockFadeOut
}
