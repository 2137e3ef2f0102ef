package org.nortavo.livewallpapertulips.common.bamboo.shaders;

/**
 * Inside of a lantern. Keeps the FogShader vertex shader; the fragment adds a constant warm glow
 * to the texture before fog, so the lantern stays lit whatever the ambient colour.
 */
public class LanternInternalShader extends FogShader {

	protected void fillCode() {
		super.fillCode();

		fragmentShaderCode = 
				"precision mediump float;\r\n"
				+ "\r\n"
				+ "uniform sampler2D sTexture;\r\n"
				+ "uniform vec4 fogColor;\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "varying float vFogAmount;\r\n"
				+ "\r\n"
				+ "const vec4 GLOW_COLOR = vec4(1.0, 0.6, 0.2, 0.0);\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  vec4 base = texture2D(sTexture, vTextureCoord) + GLOW_COLOR * 0.5;\r\n"
				+ "  gl_FragColor = mix(base, fogColor, vFogAmount);\r\n"
				+ "}";
	}

}
