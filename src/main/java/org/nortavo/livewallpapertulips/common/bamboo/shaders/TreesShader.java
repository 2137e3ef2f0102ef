package org.nortavo.livewallpapertulips.common.bamboo.shaders;

/**
 * Bamboo stems. The vertex shader is replaced and still uses every FogShader and GroundShader name.
 * A vertex is pushed sideways by (timeX, timeY) times (z / bendStrength)^2, so the base stays put
 * and the top moves most. Example: with bendStrength 2000 a vertex at z 1000 gets a quarter of
 * the offset of one at z 2000. A sin(wavePhase + position) ripple is added on x. The dappled
 * light is GroundShader's bump highlight, sampled over the stem's side (x + y, z) instead of the
 * ground plane.
 */
public class TreesShader extends GroundShader {

	private int bendStrength;

	protected void fillCode() {
		// Keeps GroundShader's fragment shader and replaces only the vertex shader.
		super.fillCode();

		vertexShaderCode = 
				"attribute vec4 rm_Vertex;\r\n"
				+ "attribute vec2 rm_TexCoord0;\r\n"
				+ "\r\n"
				+ "uniform mat4 view_proj_matrix;\r\n"
				+ "uniform float fogDistance;\r\n"
				+ "uniform float fogStartDistance;\r\n"
				+ "uniform float timeX;\r\n"
				+ "uniform float timeY;\r\n"
				+ "uniform float wavePhase;\r\n"
				+ "uniform float bendStrength;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "varying float vFogAmount;\r\n"
				+ "\r\n"
				+ "const float SWAY_AMPLITUDE = 60.0;\r\n"
				+ "const float RIPPLE_AMPLITUDE = 0.1;\r\n"
				+ "const float WAVE_LENGTH = 300.0;\r\n"
				+ "const vec2 BUMP_SCALE0 = vec2(1.2, 1.2) / 2.0 / 800.0;\r\n"
				+ "const vec2 BUMP_SCALE1 = vec2(0.5, 0.5) / 3.0 / 800.0;\r\n"
				+ "const vec2 BUMP_VELOCITY0 = vec2(0.16, 0.14) * 0.15;\r\n"
				+ "const vec2 BUMP_VELOCITY1 = vec2(0.25, 0.3) * 0.2;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord0;\r\n"
				+ "varying vec2 vTextureCoord1;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  vec4 pos = rm_Vertex;\r\n"
				+ "  float bend = pos.z / bendStrength;\r\n"
				+ "  bend *= bend * SWAY_AMPLITUDE;\r\n"
				+ "  float ripple = sin(wavePhase + (pos.x + pos.y + pos.z) / WAVE_LENGTH);\r\n"
				+ "  pos.x += (timeX + RIPPLE_AMPLITUDE * ripple) * bend;\r\n"
				+ "  pos.y += timeY * bend;\r\n"
				+ "\r\n"
				+ "  gl_Position = view_proj_matrix * pos;\r\n"
				+ "  vTextureCoord = rm_TexCoord0;\r\n"
				+ "\r\n"
				+ "  vFogAmount = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\r\n"
				+ "\r\n"
				+ "  vec2 side = vec2(rm_Vertex.x + rm_Vertex.y, rm_Vertex.z);\r\n"
				+ "  vTextureCoord0 = side * BUMP_SCALE0;\r\n"
				+ "  vTextureCoord0.x += timeX * BUMP_VELOCITY0.x;\r\n"
				+ "  vTextureCoord0.y += timeY * BUMP_VELOCITY0.y;\r\n"
				+ "  vTextureCoord1 = side * BUMP_SCALE1;\r\n"
				+ "  vTextureCoord1.x += timeX * BUMP_VELOCITY1.x;\r\n"
				+ "  vTextureCoord1.y += timeY * BUMP_VELOCITY1.y;\r\n"
				+ "}";
	}

	protected void fillUniformsAttributes() {
		super.fillUniformsAttributes();

		bendStrength = getUniform("bendStrength");
	}

	public int getBendStrength() {
		return bendStrength;
	}

}
