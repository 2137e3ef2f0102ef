/*
 * Draws fogged, cut-out geometry by reusing the inherited vertex stage and checked lookups. The
 * fragment stage drops every texel whose mask red channel is below 0.5 before any colour is
 * written. The extra sAlpha location is exposed so the mask texture can be bound.
 */
package org.nortavo.livewallpapertulips.common.bamboo.shaders;

import android.opengl.GLES20;

public class FogEATShader extends FogShader {

	private int sAlpha;

	/**
	 * Keeps the FogShader vertex shader and replaces only the fragment shader.
	 */
	protected void fillCode() {
		super.fillCode();

		// The mask is sampled at the same UV as the colour texture, and a red value of exactly 0.5
		// is kept.
		fragmentShaderCode = "precision mediump float;\n"
				+ "varying vec2 vTextureCoord;\n"
				+ "uniform sampler2D sTexture;\n"
				+ "uniform sampler2D sAlpha;\n"
				+ "varying float vFogAmount;\n"
				+ "uniform vec4 fogColor;// = vec4(0.51, 0.63, 0.83, 1.0);\n"
				+ "void main() {\n"
				+ "  vec4 base = texture2D(sTexture, vTextureCoord);\n"
				+ "  if(texture2D(sAlpha, vTextureCoord).r < 0.5) { discard; }\n"
				+ "  else { gl_FragColor = mix(base, fogColor, vFogAmount); }\n"
				+ "}";
	}

	protected void fillUniformsAttributes() {

		// The base locations are filled first. A missing sAlpha then throws.
		super.fillUniformsAttributes();

		sAlpha = GLES20.glGetUniformLocation(programID, "sAlpha");
		checkGlError("glGetUniformLocation sAlpha");
		if (sAlpha == -1) {
			throw new RuntimeException(
					"Could not get uniform location for sAlpha");
		}
	}

	public int getsAlpha() {
		return sAlpha;
	}

}
