/*
 * A Dragonfly that flies the same spline, landing and take-off cycle, and also holds an alpha
 * texture handle for whoever draws it.
 */
package org.nortavo.livewallpapertulips.common.bamboo;

import org.nortavo.livewallpapertulips.common.Point3D;
import org.nortavo.livewallpapertulips.common.Spline3D;

public class Butterfly extends Dragonfly {
		private int alphaTexture;
		public Butterfly(Spline3D flightSpline,
				long flightDuration, float scale) {
			// The implicit Dragonfly() call leaves currentRotation null, and fly writes into it,
			// so it is created here.
			currentRotation = new Point3D();
			spline = flightSpline;
			rotationInterval = flightDuration;
			this.scale=scale;
			currentState = State.Flying;
		}
		public int getAlphaTexture() {
			return alphaTexture;
		}
		public void setAlphaTexture(int alphaTexture) {
			this.alphaTexture = alphaTexture;
		}	
	}
