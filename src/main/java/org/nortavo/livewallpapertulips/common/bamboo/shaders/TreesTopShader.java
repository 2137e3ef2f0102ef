package org.nortavo.livewallpapertulips.common.bamboo.shaders;

/**
 * Leaf canopy, alpha-tested like FogEATShader. It gets no timeX or timeY, so it rebuilds the
 * first stem batch's sway from wavePhase alone (timeX = 0.25 sin(2 phase), timeY = 2 * 0.25
 * cos(phase), as the renderer computes them) and bends it with TreesShader's (z / bendStrength)^2
 * rule, which keeps the leaves on the stem tops. The base is tinted by ambientColor before fog.
 */
public class TreesTopShader extends FogEATShader {

	private int bendStrength;
	private int wavePhase;
	private int ambientColor;

	protected void fillCode() {
		vertexShaderCode = 
				"attribute vec4 rm_Vertex;\r\n"
				+ "attribute vec2 rm_TexCoord0;\r\n"
				+ "\r\n"
				+ "uniform mat4 view_proj_matrix;\r\n"
				+ "uniform float fogDistance;\r\n"
				+ "uniform float fogStartDistance;\r\n"
				+ "uniform float wavePhase;\r\n"
				+ "uniform float bendStrength;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "varying float vFogAmount;\r\n"
				+ "\r\n"
				+ "const float SWAY_AMPLITUDE = 60.0;\r\n"
				+ "const float RIPPLE_AMPLITUDE = 0.1;\r\n"
				+ "const float WAVE_LENGTH = 300.0;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  vec4 pos = rm_Vertex;\r\n"
				+ "  float bend = pos.z / bendStrength;\r\n"
				+ "  bend *= bend * SWAY_AMPLITUDE;\r\n"
				+ "  float ripple = sin(wavePhase + (pos.x + pos.y + pos.z) / WAVE_LENGTH);\r\n"
				+ "  pos.x += (0.25 * sin(2.0 * wavePhase) + RIPPLE_AMPLITUDE * ripple) * bend;\r\n"
				+ "  pos.y += 0.5 * cos(wavePhase) * bend;\r\n"
				+ "\r\n"
				+ "  gl_Position = view_proj_matrix * pos;\r\n"
				+ "  vTextureCoord = rm_TexCoord0;\r\n"
				+ "\r\n"
				+ "  vFogAmount = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\r\n"
				+ "}";

		fragmentShaderCode = 
				"precision mediump float;\r\n"
				+ "\r\n"
				+ "uniform sampler2D sTexture;\r\n"
				+ "uniform sampler2D sAlpha;\r\n"
				+ "uniform vec4 fogColor;\r\n"
				+ "uniform vec4 ambientColor;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "varying float vFogAmount;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  if(texture2D(sAlpha, vTextureCoord).r < 0.5) { discard; }\r\n"
				+ "  vec4 base = texture2D(sTexture, vTextureCoord) * ambientColor;\r\n"
				+ "  gl_FragColor = mix(base, fogColor, vFogAmount);\r\n"
				+ "}";
	}

	protected void fillUniformsAttributes() {
		super.fillUniformsAttributes();

		bendStrength = getUniform("bendStrength");
		wavePhase = getUniform("wavePhase");
		ambientColor = getUniform("ambientColor");
	}

	public int getBendStrength() {
		return bendStrength;
	}

	public int getWavePhase() {
		return wavePhase;
	}

	public int getAmbientColor() {
		return ambientColor;
	}

}
