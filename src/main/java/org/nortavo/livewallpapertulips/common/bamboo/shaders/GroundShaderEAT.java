/*
 * Keeps the ground vertex program and swaps in a fragment program that cuts the ground out with a
 * mask texture. Fragments whose sAlpha red value is below 0.5 are discarded, and the rest get bump
 * lighting and then fog.
 */
package org.nortavo.livewallpapertulips.common.bamboo.shaders;

public class GroundShaderEAT extends GroundShader {

	private int sAlpha;

	protected void fillCode() {
		super.fillCode();

		// Two normal samples minus 0.8, times lightCoef and clamped, both tint ambient towards
		// white and brighten the colour. For samples 0.5 and 0.6 with lightCoef 2 the factor is
		// 0.6. Fog is mixed in last, so far fragments tend towards fogColor.
		fragmentShaderCode = "precision mediump float;\r\n"
				+ "\r\n"
				+ "uniform sampler2D sTexture;\r\n"
				+ "uniform sampler2D sAlpha;\r\n"
				+ "uniform sampler2D normal;\r\n"
				+ "uniform vec4 fogColor;\r\n"
				+ "uniform vec4 ambientColor;\r\n"
				+ "uniform float lightCoef;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "varying float vFogAmount;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord0;\r\n"
				+ "varying vec2 vTextureCoord1;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n" + "{\r\n"
				+ "  vec4 base = texture2D(sTexture, vTextureCoord);\r\n"
				+ "  float fAlpha = texture2D(sAlpha, vTextureCoord).r;\r\n"
				+ "\r\n"
				+ "  float vAccumulatedNormal = texture2D(normal, vTextureCoord0).r;\r\n"
				+ "  vAccumulatedNormal += texture2D(normal, vTextureCoord1).r;\r\n"
				+ "  vAccumulatedNormal -= 0.8; // Same as * 2.0 - 2.0\r\n"
				+ "  vAccumulatedNormal = clamp(vAccumulatedNormal * lightCoef, 0.0, 1.0);\r\n"
				+ "\r\n"
				+ "  base *= mix(ambientColor, vec4(1.0, 1.0, 1.0, 1.0), vAccumulatedNormal);\r\n"
				+ "  base += vec4(vAccumulatedNormal,vAccumulatedNormal,vAccumulatedNormal, 1.0);\r\n"
				+ "\r\n"
				+ "  base = mix(base, fogColor, vFogAmount);\r\n"
				+ "  if(fAlpha < 0.5) {\r\n" + "     discard;\r\n"
				+ "  }\r\n"
				+ "  else { gl_FragColor = base; }\r\n"
				+ "}";
	}

	protected void fillUniformsAttributes() {

		super.fillUniformsAttributes();

		// Only the mask sampler is new; the other locations come from the parent.
		sAlpha = getUniform("sAlpha");
	}

	public int getsAlpha() {
		return sAlpha;
	}

}
