package org.nortavo.livewallpapertulips.common.bamboo.shaders;

import org.nortavo.livewallpapertulips.common.BaseShader;

/**
 * Draws a camera-facing sprite. Only the translation column of worldView, worldView[3], is used,
 * so the model rotation is dropped. rm_Vertex's xyz is scaled and offset by that translation with
 * w 0, which keeps the vertex's own w. The fragment colour is the texture multiplied by a blend
 * from ambientColor to fogColor, so fog tints the sprite rather than replacing its colour.
 */
public class FireflyShader extends BaseShader {

	private int rm_Vertex;
	private int rm_TexCoord0;
	private int projection;
	private int worldView;
	private int scale;
	private int fogDistance;
	private int fogStartDistance;
	private int sTexture;
	private int fogColor;
	private int ambientColor;

	protected void fillCode() {
		vertexShaderCode = "attribute vec4 rm_Vertex;\r\n"
				+ "attribute vec2 rm_TexCoord0;\r\n"
				+ "\r\n"
				+ "uniform mat4 projection;\r\n"
				+ "uniform mat4 worldView;\r\n"
				+ "//uniform float spriteOffset;\r\n"
				+ "uniform float scale;\r\n"
				+ "\r\n"
				+ "uniform float fogDistance;\r\n"
				+ "uniform float fogStartDistance;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "varying float vFogAmount;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "   gl_Position = projection * (vec4(rm_Vertex.xyz * scale, rm_Vertex.w) + vec4(worldView[3].xyz, 0));\r\n"
				+ "   vTextureCoord = rm_TexCoord0;\r\n"
				+ "\r\n"
				+ "   vFogAmount = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\r\n"
				+ "}";

		fragmentShaderCode = "precision mediump float;\r\n"
				+ "\r\n"
				+ "uniform sampler2D sTexture;\r\n"
				+ "uniform vec4 fogColor;\r\n"
				+ "uniform vec4 ambientColor;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "varying float vFogAmount;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  vec4 base = texture2D(sTexture, vTextureCoord);\r\n"
				+ "  base *= mix(ambientColor, fogColor, vFogAmount);\r\n"
				+ "\r\n"
				+ "  gl_FragColor = base;\r\n" + "}";

	}

	@Override
	protected void fillUniformsAttributes() {
		super.fillUniformsAttributes();
		
		rm_Vertex = getAttrib("rm_Vertex");
		rm_TexCoord0 = getAttrib("rm_TexCoord0");
		projection = getUniform("projection");
		worldView = getUniform("worldView");
		scale = getUniform("scale");
		fogDistance = getUniform("fogDistance");
		fogStartDistance = getUniform("fogStartDistance");
		sTexture = getUniform("sTexture");
		fogColor = getUniform("fogColor");
		ambientColor = getUniform("ambientColor");
	}

	public int getRm_Vertex() {
		return rm_Vertex;
	}

	public int getRm_TexCoord0() {
		return rm_TexCoord0;
	}

	public int getProjection() {
		return projection;
	}

	public int getWorldView() {
		return worldView;
	}

	public int getScale() {
		return scale;
	}

	public int getFogDistance() {
		return fogDistance;
	}

	public int getFogStartDistance() {
		return fogStartDistance;
	}

	public int getsTexture() {
		return sTexture;
	}

	public int getFogColor() {
		return fogColor;
	}

	public int getAmbientColor() {
		return ambientColor;
	}

}
