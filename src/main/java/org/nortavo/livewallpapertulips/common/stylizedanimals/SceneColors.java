/*
 * Plain mutable holder of one float color array per scene element plus three boolean flags; every
 * field is public, with arrays null and flags false until a caller assigns them.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals;

public class SceneColors {

  public float[] mountainsBright;
  public float[] mountainsDark;
  public float[] hillBright;
  public float[] hillDark;

  public float[] sky;
  public float[] sun;
  public float[] hills;
  public float[] clouds;
  public float[] birds;
  public float[] water;
  public float[] waterHighlight;
  public float[] ground1;
  public float[] ground2;
  public float[] animal;
  public float[] stars;

  public boolean drawStars;
  public boolean drawSmallSun;
  public boolean isDay;
}
