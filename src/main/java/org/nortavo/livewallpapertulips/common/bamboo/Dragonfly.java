/*
 * Moves an insect along a looping 3D spline and works out its heading, driven by tick calls that
 * pass the system time in milliseconds. Flying lands the insect when the path dips below
 * HEIGHT_THRESHOLD. Sitting waits out a random pause. TakingOff flies without the landing check
 * until the path climbs back above the threshold. StoppedFlying has no branch in tick, so nothing
 * moves in that state.
 */
package org.nortavo.livewallpapertulips.common.bamboo;

import java.util.Random;

import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.Spline3D;

public class Dragonfly {

	protected static final float HEIGHT_THRESHOLD = 1.0f;
	protected static final float SIT_DURATION = 2000.0f;
	protected Spline3D spline;
	protected long rotationInterval = 10000l;	
	protected long rotationTimer = 0;	
	protected Point3D currentRotation;
	protected long currTimeMillis = 0;
	protected long lastSystemTimeMillis = 0;
	protected float scale;
	protected Point3D currentPoint;

	protected enum State {
		Flying,
		StoppedFlying,
		Sitting,
		TakingOff
	}

	protected State currentState;
	protected long sitDuration;
	protected long pauseTimer=0;
	protected int diffuseTexture;
	public Dragonfly() {
		currentState = State.Flying;
	}

	/**
	 * Only this constructor creates currentRotation; after Dragonfly() it stays null and fly would
	 * fail on it.
	 */
	public Dragonfly(Spline3D flightSpline,
			long flightDuration, float scale) {
		currentRotation = new Point3D();
		spline = flightSpline;
		rotationInterval = flightDuration;
		this.scale=scale;
		currentState = State.Flying;
	}

	public void setSpline(Spline3D flightSpline) {
		spline = flightSpline;
	}

	/**
	 * Returns the elapsed fraction of the current window and restarts the window once it runs past
	 * rotationInterval. With interval 10000, timer 20000 and clock 25000 this gives 0.5. At clock
	 * 31000 the timer moves to 31000 and it gives 0.
	 */
	protected double getRotation() {
		if (rotationTimer == 0 || currTimeMillis - rotationTimer > rotationInterval)
			rotationTimer = currTimeMillis;
		return Math.max(Math.min(((double)currTimeMillis - rotationTimer)/rotationInterval, 1.0), 0.0);
	}
	public Point3D getCurrentPoint() {
		return currentPoint;
	}
	public double getCurrentSplinePosition() {
		return getRotation();
	}
	public void reset() {
		rotationTimer = currTimeMillis = 0;
	}
	public Point3D getCurrentRotation() {
		return currentRotation;
	}
	public void tick(long systemTimeMillis) {

		switch (currentState) {
		case Flying:
			fly(systemTimeMillis);
			break;
		case TakingOff:
			fly(systemTimeMillis, true);
			break;
		case Sitting:
			sit(systemTimeMillis);
			break;	
		}
	}

	/**
	 * Keeping lastSystemTimeMillis current means the time spent sitting is not added to the flight
	 * clock on the next fly.
	 */
	protected void sit(long systemTimeMillis) {		
		lastSystemTimeMillis = systemTimeMillis;

		if (systemTimeMillis > pauseTimer) {
			currTimeMillis = pauseTimer;
			rotationTimer += sitDuration;
			currentState = State.TakingOff;
		}
	}
	protected void fly(long systemTimeMillis) {		
		fly(systemTimeMillis, false);
	}
	protected void fly(long systemTimeMillis, boolean bTakeOff ) {		

		// On the first call lastSystemTimeMillis is 0, so the clock jumps by the whole system time
		// and getRotation restarts its window.
		currTimeMillis += systemTimeMillis - lastSystemTimeMillis;
		lastSystemTimeMillis = systemTimeMillis;

		// heading angles from the current point towards a point slightly further along the spline
		currentPoint = spline.getCurrentPoint(getRotation());
		double currX = currentPoint.x;
		double currY = currentPoint.y;
		double currZ = currentPoint.z;
		// Wraps past 1.0 so the look-ahead point stays on the loop.
		double nextRotation = getRotation() + 0.0001;
		if (nextRotation > 1.0)
			nextRotation = nextRotation - 1.0;
		currentPoint = spline.getCurrentPoint(nextRotation);
		currentRotation.x = (float) (Math.atan2(currZ - currentPoint.z, currY - currentPoint.y) * 180 / Math.PI);
		currentRotation.y = (float) (Math.atan2(currZ - currentPoint.z, currX - currentPoint.x) * 180 / Math.PI);
		currentRotation.z = (float) (Math.atan2(currY - currentPoint.y, currX - currentPoint.x) * 180 / Math.PI);

		currentPoint = spline.getCurrentPoint(getRotation());
		if (bTakeOff) {
			if (currentPoint.z > HEIGHT_THRESHOLD)
				currentState = State.Flying;
		}
		else {
			if (currentPoint.z < HEIGHT_THRESHOLD) {
				
				// The pause lasts from 2000 ms up to just under 4000 ms.
				sitDuration = (long) (SIT_DURATION + (new Random()).nextFloat() * SIT_DURATION);
				pauseTimer = lastSystemTimeMillis + sitDuration;
				
				currentState = State.Sitting;
			}

		}
	}
	public float getScale() {
		return scale;
	}
	public int getDiffuseTexture() {
		return diffuseTexture;
	}
	public void setDiffureTexture(int diffuseTexture) {
		this.diffuseTexture = diffuseTexture;

	}
}
