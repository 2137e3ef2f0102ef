package org.nortavo.livewallpapertulips.common.bamboo.shaders;

/**
 * Ferns, bushes and deco bamboo. Keeps the GroundShaderEAT fragment shader (bump highlight and
 * sAlpha test) and replaces the vertex shader. aColor.r is a bend weight, 0 at the plant's base and
 * 1 at its top. The sway (timeX plus a wavePhase ripple, timeY) moves the vertex by bendX times
 * weight in x and y, and its length lowers the vertex by bendZ times weight. Example: bendX -10,
 * weight 1 and sway (0.5, 0) moves the top 5 units toward -x.
 */
public class VegetationShader extends GroundShaderEAT {

	private int aColor;
	private int bendX;
	private int bendZ;

	protected void fillCode() {
		super.fillCode();

		vertexShaderCode = 
				"attribute vec4 rm_Vertex;\r\n"
				+ "attribute vec2 rm_TexCoord0;\r\n"
				+ "attribute vec3 aColor;\r\n"
				+ "\r\n"
				+ "uniform mat4 view_proj_matrix;\r\n"
				+ "uniform float fogDistance;\r\n"
				+ "uniform float fogStartDistance;\r\n"
				+ "uniform float timeX;\r\n"
				+ "uniform float timeY;\r\n"
				+ "uniform float wavePhase;\r\n"
				+ "uniform float bendX;\r\n"
				+ "uniform float bendZ;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "varying float vFogAmount;\r\n"
				+ "\r\n"
				+ "const vec2 BUMP_SCALE0 = vec2(1.2, 1.2) / 2.0 / 800.0;\r\n"
				+ "const vec2 BUMP_SCALE1 = vec2(0.5, 0.5) / 3.0 / 800.0;\r\n"
				+ "const vec2 BUMP_VELOCITY0 = vec2(0.16, 0.14) * 0.15;\r\n"
				+ "const vec2 BUMP_VELOCITY1 = vec2(0.25, 0.3) * 0.2;\r\n"
				+ "const float WAVE_LENGTH = 50.0;\r\n"
				+ "const vec2 WAVE_OFFSET = vec2(5000.0, -5000.0);\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord0;\r\n"
				+ "varying vec2 vTextureCoord1;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  float waveCoef = sin(wavePhase + length(WAVE_OFFSET + rm_Vertex.xy) / WAVE_LENGTH);\r\n"
				+ "  vec2 sway = vec2(timeX + 0.5 * waveCoef, timeY);\r\n"
				+ "  vec4 pos = rm_Vertex;\r\n"
				+ "  pos.xy += sway * bendX * aColor.r;\r\n"
				+ "  pos.z += length(sway) * bendZ * aColor.r;\r\n"
				+ "\r\n"
				+ "  gl_Position = view_proj_matrix * pos;\r\n"
				+ "  vTextureCoord = rm_TexCoord0;\r\n"
				+ "\r\n"
				+ "  vFogAmount = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\r\n"
				+ "\r\n"
				+ "  vTextureCoord0 = rm_Vertex.xy * BUMP_SCALE0;\r\n"
				+ "  vTextureCoord0.x += timeX * BUMP_VELOCITY0.x * waveCoef;\r\n"
				+ "  vTextureCoord0.y += timeY * BUMP_VELOCITY0.y;\r\n"
				+ "  vTextureCoord1 = rm_Vertex.xy * BUMP_SCALE1;\r\n"
				+ "  vTextureCoord1.x += timeX * BUMP_VELOCITY1.x;\r\n"
				+ "  vTextureCoord1.y += timeY * BUMP_VELOCITY1.y * waveCoef;\r\n"
				+ "}";
	}

	protected void fillUniformsAttributes() {
		super.fillUniformsAttributes();

		aColor = getAttrib("aColor");
		bendX = getUniform("bendX");
		bendZ = getUniform("bendZ");
	}

	public int getaColor() {
		return aColor;
	}

	public int getBendX() {
		return bendX;
	}

	public int getBendZ() {
		return bendZ;
	}

}
