/*
 * Reuses the ground shader with a replaced vertex program. The diffuse texture coordinate comes
 * from its own rm_TexCoord_diffuse attribute, while rm_TexCoord0 only feeds two scrolling bump
 * layers. The fog factor grows with clip-space distance past fogStartDistance.
 */
package org.nortavo.livewallpapertulips.common.bamboo.shaders;

public class GroundDecoShader extends GroundShader {

	private int rm_TexCoord_diffuse;

	protected void fillCode() {
		// Called first so whatever fragment program GroundShader.fillCode sets is kept, and only
		// the vertex program is overwritten.
		super.fillCode();
		// Layer 0 scales coordinates by 0.6 and scrolls 0.024 per unit of timeX, and layer 1 by
		// about 0.167 and 0.05. At timeX 10 they shift by 0.24 and 0.5.
		vertexShaderCode = 
				"attribute vec4 rm_Vertex;\r\n"
				+ "attribute vec2 rm_TexCoord0;\r\n"
				+ "attribute vec2 rm_TexCoord_diffuse;\r\n"
				+ "\r\n"
				+ "uniform mat4 view_proj_matrix;\r\n"
				+ "uniform float fogDistance;\r\n"
				+ "uniform float fogStartDistance;\r\n"
				+ "uniform float timeX;\r\n"
				+ "uniform float timeY;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "varying float vFogAmount;\r\n"
				+ "\r\n"
				+ "const vec2 BUMP_SCALE0 = vec2(1.2, 1.2) / 2.0;\r\n"
				+ "const vec2 BUMP_SCALE1 = vec2(0.5, 0.5) / 3.0;\r\n"
				+ "const vec2 BUMP_VELOCITY0 = vec2(0.16, 0.14) * 0.15;\r\n"
				+ "const vec2 BUMP_VELOCITY1 = vec2(0.25, 0.3) * 0.2;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord0;\r\n"
				+ "varying vec2 vTextureCoord1;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "   gl_Position = view_proj_matrix * rm_Vertex;\r\n"
				+ "   //vTextureCoord    = gl_MultiTexCoord0.xy;\r\n"
				+ "   vTextureCoord = rm_TexCoord_diffuse;\r\n"
				+ "\r\n"
				+ "  vFogAmount = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\r\n"
				+ "\r\n"
				+ "  vTextureCoord0 = rm_TexCoord0 * BUMP_SCALE0;\r\n"
				+ "  vTextureCoord0.x += timeX * BUMP_VELOCITY0.x;\r\n"
				+ "  vTextureCoord0.y += timeY * BUMP_VELOCITY0.y;\r\n"
				+ "  vTextureCoord1 = rm_TexCoord0 * BUMP_SCALE1;\r\n"
				+ "  vTextureCoord1.x += timeX * BUMP_VELOCITY1.x;\r\n"
				+ "  vTextureCoord1.y += timeY * BUMP_VELOCITY1.y;\r\n"
				+ "}";
		
	}

	protected void fillUniformsAttributes() {
		// The parent's lookups run first, and only the extra attribute location is added here.
		super.fillUniformsAttributes();
		
		rm_TexCoord_diffuse = getAttrib("rm_TexCoord_diffuse");
	}

	public int getRm_TexCoord_diffuse() {
		return rm_TexCoord_diffuse;
	}

}
