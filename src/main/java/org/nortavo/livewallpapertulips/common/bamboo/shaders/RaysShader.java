/*
 * Supplies GLSL source for a textured draw tinted by a colour and scaled by a time pulse, and
 * keeps its six input locations in private fields that callers read through getters for their GL
 * calls.
 */
package org.nortavo.livewallpapertulips.common.bamboo.shaders;

import org.nortavo.livewallpapertulips.common.BaseShader;

/**
 * Light shafts, drawn with additive blending and no fog. The texture is multiplied by color and
 * pulses with fTime, expected in -1..1: the brightness goes from 0.6 at -1 to 1.0 at 1.
 */
public class RaysShader extends BaseShader {

	/**
	 * Each handle stays 0, the Java default, until fillUniformsAttributes runs.
	 */
	private int view_proj_matrix;
	private int rm_Vertex;
	private int rm_TexCoord0;
	private int sTexture;
	private int fTime;
	private int color;

	protected void fillCode() {
		vertexShaderCode = 
				"uniform mat4 view_proj_matrix;\r\n"
				+ "attribute vec4 rm_Vertex;\r\n"
				+ "attribute vec2 rm_TexCoord0;\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  gl_Position = view_proj_matrix * rm_Vertex;\r\n"
				+ "  vTextureCoord = rm_TexCoord0;\r\n"
				+ "}";

		// The pulse scales alpha too: with color white and fTime 0.5 the factor is 0.9, so a texel
		// of 0.5 becomes 0.45 in every channel.
		fragmentShaderCode = 
				"precision mediump float;\r\n"
				+ "\r\n"
				+ "uniform sampler2D sTexture;\r\n"
				+ "uniform vec4 color;\r\n"
				+ "uniform float fTime;\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  gl_FragColor = texture2D(sTexture, vTextureCoord) * color * (0.8 + 0.2 * fTime);\r\n"
				+ "}";
	}

	protected void fillUniformsAttributes() {
		// These names must match the GLSL declarations in fillCode exactly.
		view_proj_matrix = getUniform("view_proj_matrix");
		rm_Vertex = getAttrib("rm_Vertex");
		rm_TexCoord0 = getAttrib("rm_TexCoord0");
		sTexture = getUniform("sTexture");
		fTime = getUniform("fTime");
		color = getUniform("color");
	}

	public int getView_proj_matrix() {
		return view_proj_matrix;
	}

	public int getRm_Vertex() {
		return rm_Vertex;
	}

	public int getRm_TexCoord0() {
		return rm_TexCoord0;
	}

	public int getsTexture() {
		return sTexture;
	}

	public int getfTime() {
		return fTime;
	}

	public int getColor() {
		return color;
	}

}
