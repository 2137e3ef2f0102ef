package org.nortavo.livewallpapertulips.common.bamboo.shaders;

import org.nortavo.livewallpapertulips.common.BaseShader;

/**
 * Textured point sprites: each rm_Vertex is drawn as a GL_POINTS sprite of pointSize pixels at
 * distance 1, shrinking with distance, and sTexture is sampled at gl_PointCoord.
 */
public class SnowflakeShader extends BaseShader {

	private int view_proj_matrix;
	private int rm_Vertex;
	private int sTexture;
	private int pointSize;

	protected void fillCode() {
		vertexShaderCode = 
				"uniform mat4 view_proj_matrix;\r\n"
				+ "uniform float pointSize;\r\n"
				+ "attribute vec4 rm_Vertex;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  gl_Position = view_proj_matrix * rm_Vertex;\r\n"
				+ "  gl_PointSize = pointSize / gl_Position.w;\r\n"
				+ "}";

		fragmentShaderCode = 
				"precision mediump float;\r\n"
				+ "uniform sampler2D sTexture;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  gl_FragColor = texture2D(sTexture, gl_PointCoord);\r\n"
				+ "}";
	}

	protected void fillUniformsAttributes() {
		view_proj_matrix = getUniform("view_proj_matrix");
		rm_Vertex = getAttrib("rm_Vertex");
		sTexture = getUniform("sTexture");
		pointSize = getUniform("pointSize");
	}

	public int getView_proj_matrix() {
		return view_proj_matrix;
	}

	public int getRm_Vertex() {
		return rm_Vertex;
	}

	public int getsTexture() {
		return sTexture;
	}

	public int getPointSize() {
		return pointSize;
	}

}
