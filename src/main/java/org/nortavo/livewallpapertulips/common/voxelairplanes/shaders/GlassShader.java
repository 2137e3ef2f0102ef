/*
 * Shades voxel models whose vertices each pack into 4 bytes: three signed position bytes and one
 * unsigned byte that picks one of six axis-aligned normals. fillCode supplies the GLSL sources,
 * fillUniformsAttributes stores the locations in public fields, and drawModel uses those fields to
 * describe the packed layout, upload the matrices and draw. Lighting blends ambient toward diffuse
 * per vertex; the fragment stage scales that colour by vColor and adds a texture sample whose
 * coordinates scroll with uTime.
 */
package org.nortavo.livewallpapertulips.common.voxelairplanes.shaders;

import android.opengl.GLES30;

import java.util.Map;

import org.nortavo.livewallpapertulips.common.BaseShader;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.shaders.AttributeDescriptor;
import org.nortavo.livewallpapertulips.common.shaders.IDrawableShader;

public class GlassShader extends BaseShader implements IDrawableShader {

	/**
	 * Locations filled in by fillUniformsAttributes: rm_Vertex and rm_Normal are attribute
	 * locations and the rest are uniform locations, so that lookup must run before drawModel reads
	 * them.
	 */
	public int rm_Vertex;
	public int rm_Normal;
	public int view_matrix;
	public int model_matrix;
	public int view_proj_matrix;
	public int ambient;
	public int diffuse;
	public int lightDir;
	public int vColor;
	public int uTime;
	public int diffuseCoef;
	public int diffuseExponent;
	public int sTexture;

	public GlassShader() {
		super();
	}

	public GlassShader(ShaderPreprocessing[] vertexPreProcessors, ShaderPreprocessing[] fragmentPreProcessors) {
		super(vertexPreProcessors, fragmentPreProcessors);
	}

	@Override
	protected void fillCode() {
	    // NORMALS holds +X, -X, +Y, -Y, +Z, -Z in that order, so the normal byte must be 0 to 5.
	    // The blend weight is the clamped cosine between the view-space normal and light, raised
	    // to diffuseExponent and times diffuseCoef; a weight of 0.5 gives the colour halfway
	    // between ambient and diffuse. A vertex at (50, 10) gets texture coordinates (1.0, 0.2)
	    // before uTime is added to y.
	    vertexShaderCode =
	    		"#version 300 es\n" +
	    		"\n" +
	    		"uniform vec4 lightDir;\n" +
	    		"uniform mat4 view_matrix;\n" +
	    		"uniform mat4 model_matrix;\n" +
	    		"uniform mat4 view_proj_matrix;\n" +
				"uniform vec4 diffuse;\n" +
				"uniform vec4 ambient;\n" +
				"uniform float diffuseCoef;\n" +
				"uniform float diffuseExponent;\n" +
				"uniform float uTime;\n" +
	                "\n" +
	                "out vec2 vTexCoord;\n" +
	                "out vec4 vDiffuseColor;\n" +
	                "\n" +
		    		"in vec4 rm_Vertex;\n" +
		    		"in uint rm_Normal;\n" +
					"\n" +
					"const vec3 NORMALS[6] = vec3[6](\n" +
					"    vec3(1.0f, 0.0f, 0.0f),\n" +
					"    vec3(-1.0f, 0.0f, 0.0f),\n" +
					"    vec3(0.0f,  1.0f, 0.0f),\n" +
					"    vec3(0.0f,  -1.0f, 0.0f),\n" +
					"    vec3(0.0f,  0.0f, 1.0f),\n" +
					"    vec3(0.0f,  0.0f, -1.0f)\n" +
					");\n" +
	    		"\n" +
	    		"void main(void)\n" +
	    		"{\n" +
	    		"   gl_Position = view_proj_matrix * rm_Vertex;\n" +
	            "\n" +
	        	"   vec3 vLightVec = (view_matrix * lightDir).xyz;\n"  +
	        	"   vec4 normal = model_matrix * vec4(NORMALS[rm_Normal], 0.0);\n"  +
				"   vec3 vNormal = normalize(view_matrix * normal).xyz; // w component of rm_Normal might be ignored, and implicitly converted to vec4 in uniform declaration\n" +
				"   float d = pow(max(0.0, dot(vNormal, normalize(vLightVec))), diffuseExponent); // redundant normalize() ??\n" +
	            "   vDiffuseColor = mix(ambient, diffuse, d * diffuseCoef);\n" +
	            "\n" +
	            "   vTexCoord = rm_Vertex.xy * 0.02;\n" + 
	            "   vTexCoord.y += uTime;\n" +
	    		"}";

	    fragmentShaderCode =
	    		"#version 300 es\n" +
	    		"precision mediump float;\n" +
	    		"uniform sampler2D sTexture;\n" +
	    		"uniform vec4 vColor;\n" +
	    		"/*UNIFORMS*/\n" +
	                "\n" +
	                "in vec2 vTexCoord;\n" +
	                "in vec4 vDiffuseColor;\n" +
	                "out vec4 fragColor;\n" +
	                "\n" +
	                "void main(void)\n" +
	                "{\n" +
	                "  fragColor = vDiffuseColor * vColor; texture(sTexture, vTexCoord);\n" +
	                "  fragColor += texture(sTexture, vTexCoord);\n" +
	    		"  /*POST_FRAGMENT*/;\n" +
	    		"}";
	}

	@Override
	protected void fillUniformsAttributes() {
		super.fillUniformsAttributes();
	    view_matrix = getUniform("view_matrix");
	    model_matrix = getUniform("model_matrix");
		rm_Normal = getAttrib("rm_Normal");
		ambient = getUniform("ambient");
		diffuse = getUniform("diffuse");
		lightDir = getUniform("lightDir");
		diffuseCoef = getUniform("diffuseCoef");
		diffuseExponent = getUniform("diffuseExponent");
	    vColor = getUniform("vColor");
	    uTime = getUniform("uTime");
		view_proj_matrix = getUniform("view_proj_matrix");
		rm_Vertex = getAttrib("rm_Vertex");
		sTexture = getUniform("sTexture");
	}

	@Override
	public void drawModel(RendererWithExposedMethods renderer, FullModel model,
			float translateX, float translateY, float translateZ, float rotateX, float rotateY, float rotateZ, float scaleX, float scaleY, float scaleZ) {
		drawModel(renderer, model, translateX, translateY, translateZ, rotateX, rotateY, rotateZ, scaleX, scaleY, scaleZ, null);
	}
	
    @Override
    public void drawModel(RendererWithExposedMethods renderer, FullModel model,
    		float translateX, float translateY, float translateZ, float rotateX, float rotateY, float rotateZ, float scaleX, float scaleY, float scaleZ,
    		Map<Integer, AttributeDescriptor> uniforms) {
        // Binding comes first because the attribute offsets below and the index offset 0 in
        // glDrawElements refer to whatever buffers are bound when each call is made.
        model.bindBuffers();

        GLES30.glEnableVertexAttribArray(rm_Vertex);
		GLES30.glEnableVertexAttribArray(rm_Normal);

		// Position is three unnormalized signed bytes at offset 0 of each 4-byte vertex, so
		// coordinates run from -128 to 127 and w defaults to 1.
		GLES30.glVertexAttribPointer(rm_Vertex, 3, GLES30.GL_BYTE, false, 4, 0);
		// The integer pointer keeps byte 3 an integer to match the shader's uint input, where a
		// plain pointer would hand it over as a float.
		GLES30.glVertexAttribIPointer(rm_Normal, 1, GLES30.GL_UNSIGNED_BYTE, 4, 3);

	    // The matrices must be computed for this transform before they are read; the full MVP goes
	    // into view_proj_matrix, while the view and model matrices serve only the normal and light
	    // direction.
	    renderer.calculateMVPMatrix(translateX, translateY, translateZ, rotateX, rotateY, rotateZ, scaleX, scaleY, scaleZ);
	    GLES30.glUniformMatrix4fv(view_proj_matrix, 1, false, renderer.getMVPMatrix(), 0);
	    GLES30.glUniformMatrix4fv(view_matrix, 1, false, renderer.getViewMatrix(), 0);
	    GLES30.glUniformMatrix4fv(model_matrix, 1, false, renderer.getModelMatrix(), 0);

        // Reads getNumIndeces() * 6 one-byte indices from offset 0 of the bound element buffer;
        // one-byte indices can reach only vertices 0 to 255.
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, model.getNumIndeces() * 6, GLES30.GL_UNSIGNED_BYTE, 0);
        checkGlError("glDrawElements");
    }
    
}
