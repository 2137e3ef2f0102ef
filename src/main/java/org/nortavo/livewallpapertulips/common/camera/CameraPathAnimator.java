/*
 * Drives a camera along a list of start/end position pairs by feeding the shared interpolator.
 * While Animating, the camera moves back and forth along the current pair, flipping direction each
 * time the timer reaches 1. nextCamera starts a Transitioning phase that glides from the live
 * camera pose to the midpoint of the next pair. When that glide ends, the next pair is loaded and
 * animation resumes at timer 0.5 with the earlier direction. setCameras must come before
 * nextCamera or getCurrentCameraPair, and animate is fed a timestamp each frame.
 */
package org.nortavo.livewallpapertulips.common.camera;

import org.nortavo.livewallpapertulips.common.Point3D;

public class CameraPathAnimator {
  protected boolean enabled = true;

  public void enable() {
    enabled = true;
  }
  public void disable() { enabled = false; }

  private final CameraPositionInterpolator cameraPositionInterpolator = new CameraPositionInterpolator();
  public CameraPositionInterpolator getPositionInterpolator() {
    return cameraPositionInterpolator;
  }

  private boolean previousCameraReverse = false;

  private int currentCamera = 0;
  private CameraPositionPair[] cameras;

  private CameraState stateCamera = CameraState.Animating;

  protected float speed;
  protected float minDuration;
  protected float transitionDuration;
  /** Specific minimum duration coefficient */
  protected float minDurationCoefficient = 1.0f;

  public float getTimer() {
    return cameraPositionInterpolator.getTimer();
  }

  public CameraState getState() {
    return stateCamera;
  }

  public CameraPathAnimator(float speed, float minDuration, float transitionDuration) {
    this.speed = speed;
    this.minDuration = minDuration;
    this.transitionDuration = transitionDuration;

    cameraPositionInterpolator.setSpeed(speed);
    cameraPositionInterpolator.setMinDuration(minDuration * minDurationCoefficient);
  }

  /**
   * Restarts at index 0 and loads that pair into the interpolator.
   */
  public void setCameras(CameraPositionPair[] cameras) {
    this.cameras = cameras;
    currentCamera = 0;
    updateCameraInterpolator();
  }

  public CameraPositionPair getCurrentCameraPair() {
    return cameras[currentCamera];
  }

  /**
   * Ignored while disabled. Calling it during a transition changes nothing, because setCameraState
   * only acts on the Animating to Transitioning change.
   */
  public void nextCamera() {
    if (!enabled) return;
    setCameraState(CameraState.Transitioning);
  }

  /**
   * The new coefficient applies only when updateCameraInterpolator next runs.
   */
  public void setMinDurationCoefficient(float coefficient) {
    minDurationCoefficient = coefficient;
  }

  private void updateCameraInterpolator() {
    CameraPositionPair camera = cameras[currentCamera];
    cameraPositionInterpolator.setMinDuration(minDuration * minDurationCoefficient);
    cameraPositionInterpolator.setPosition(camera);
    cameraPositionInterpolator.reset();
  }

  protected void setCameraState(CameraState newState) {
    if (this.stateCamera == CameraState.Animating && newState == CameraState.Transitioning) {
      // if we prepare to finish animating
      // move camera to the next position
      currentCamera++;
      // Wraps the index: with 3 pairs, index 2 moves to 3 and wraps to 0.
      CameraPositionPair camera = cameras[currentCamera %= cameras.length];

      cameraPositionInterpolator.setMinDuration(transitionDuration);
      cameraPositionInterpolator.setPosition(new CameraPositionPair() {{
        start = new CameraPosition() {{
          position = new Point3D(cameraPositionInterpolator.getCameraPosition());
          rotation = new Point3D(cameraPositionInterpolator.getCameraRotation());
        }};
        end = new CameraPosition() {{
          // Midpoint of the next pair: start (0,0,0) and end (4,2,0) give (2,1,0).
          position = new Point3D(
              (camera.end.position.x - camera.start.position.x) / 2 + camera.start.position.x,
              (camera.end.position.y - camera.start.position.y) / 2 + camera.start.position.y,
              (camera.end.position.z - camera.start.position.z) / 2 + camera.start.position.z
          );
          rotation = new Point3D(
              (camera.end.rotation.x - camera.start.rotation.x) / 2 + camera.start.rotation.x,
              (camera.end.rotation.y - camera.start.rotation.y) / 2 + camera.start.rotation.y,
              (camera.end.rotation.z - camera.start.rotation.z) / 2 + camera.start.rotation.z
          );
        }};
      }});
      // Saves the direction so it can be restored after the transition, which runs with reverse
      // off.
      previousCameraReverse = cameraPositionInterpolator.getReverse();

      cameraPositionInterpolator.setReverse(false);
      cameraPositionInterpolator.reset();
    } else if (this.stateCamera == CameraState.Transitioning && newState == CameraState.Animating ) {
      updateCameraInterpolator();

      cameraPositionInterpolator.setReverse(previousCameraReverse);
      // Timer 0.5 resumes the new pair halfway along, where the transition aimed.
      cameraPositionInterpolator.setTimer(0.5);
    }
    this.stateCamera = newState;
  }

  private long lastTime = 0;

  public void animate(long time) {
    // The first call only records the time, so the interpolator is not advanced from a zero start.
    if (lastTime != 0) {
      cameraPositionInterpolator.iterate(time);

      // In Animating, the run ping-pongs by flipping direction and restarting; in Transitioning,
      // reaching the end hands over to Animating.
      if (cameraPositionInterpolator.getTimer() == 1) {
        if (stateCamera == CameraState.Animating) {
          cameraPositionInterpolator.setReverse(!cameraPositionInterpolator.getReverse());
          cameraPositionInterpolator.reset();
        } else {
          setCameraState(CameraState.Animating);
        }
      }
    }
    lastTime = time;
  }

  /**
   * Ignored during transitions. A negative touch forces forward motion, and any other value, zero
   * included, forces reverse. When the direction actually flips, the timer is mirrored, so 0.3
   * becomes 0.7.
   */
  public void changeDirection(float touch) {
    if (stateCamera == CameraState.Transitioning) return;
    boolean reverse = cameraPositionInterpolator.getReverse();

    if (touch < 0) {
      if (reverse) {
        cameraPositionInterpolator.setReverse(false);
        cameraPositionInterpolator.setTimer(1 - cameraPositionInterpolator.getTimer());
      }
    } else if (!reverse) {
      cameraPositionInterpolator.setReverse(true);
      cameraPositionInterpolator.setTimer(1 - cameraPositionInterpolator.getTimer());
    }
  }

  public int getCameraIndex() {
    return currentCamera;
  }
}
