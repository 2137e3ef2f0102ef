package org.nortavo.livewallpapertulips.common.camera;

/**
 * Animating runs within one pair. Transitioning moves to the next pair.
 */
public enum CameraState {
  /** Camera state when the animation is just running, normally */
  Animating,
  /** Camera state when the camera is moving to the next position */
  Transitioning
}
