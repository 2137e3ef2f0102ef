/*
 * Builds a textured, distance-fogged GL program and records where its inputs live so drawing code
 * can feed them. fillCode supplies both GLSL sources as strings. fillUniformsAttributes then reads
 * seven locations from programID, which glGetUniformLocation and glGetAttribLocation only answer
 * for a linked program. Subclasses in this package override these steps and either call or replace
 * the parent's version, and the getters hand the stored locations to callers.
 */
package org.nortavo.livewallpapertulips.common.bamboo.shaders;

import android.opengl.GLES20;

import org.nortavo.livewallpapertulips.common.BaseShader;

/**
 * Base fog shader. Vertices go through the single view_proj_matrix. The fog amount is (length of
 * the clip-space position - fogStartDistance) / fogDistance, clamped to [0, 1]. Example: start 45,
 * distance 60, length 75 gives 0.5. Note that the length includes the w component.
 */
public class FogShader extends BaseShader {
	
	/**
	 * Each field holds the location GL returned for the input of the same name, and after
	 * fillUniformsAttributes finishes without throwing, none of them is -1.
	 */
	private int view_proj_matrix;
	private int rm_Vertex;
	private int rm_TexCoord0;
	private int fogColor;
	private int sTexture;
	private int fogDistance;
	private int fogStartDistance;
	
	protected void fillCode() {
		// Position is the vertex times one combined matrix. The fog factor is computed per vertex
		// and then interpolated, so fog changes linearly across each triangle rather than per
		// pixel.
		vertexShaderCode = 
				"uniform mat4 view_proj_matrix;\n"+
				"\n"+
				"attribute vec4 rm_Vertex;\n"+
				"attribute vec2 rm_TexCoord0;\n"+
				"\n"+
				"varying vec2 vTextureCoord;\n"+
				"varying float vFogAmount;\n"+
				"\n"+
				"uniform float fogDistance;// = 60.0;\n"+
				"uniform float fogStartDistance;// = 45.0;\n"+
				"\n"+
				"void main(){\n"+
				"  gl_Position = view_proj_matrix * rm_Vertex;\n"+
				"  vTextureCoord = rm_TexCoord0;\n"+
				"\n"+
				"  vFogAmount = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\n"+
				"}";
		
		// mix(base, fogColor, f) equals base*(1-f) + fogColor*f on all four channels, alpha
		// included. Example: base red 1.0, fog red 0.5 and f 0.25 give 0.875.
		fragmentShaderCode = 
				  "precision mediump float;\n"+
				  "\n"+
				  "varying vec2 vTextureCoord;\n"+
				  "uniform sampler2D sTexture;\n"+
				  "\n"+
				  "varying float vFogAmount;\n"+
				  "\n"+
				  "uniform vec4 fogColor;// = vec4(0.51, 0.63, 0.83, 1.0);\n"+
				  "\n"+
				  "void main() {\n"+
				  "  vec4 base = texture2D(sTexture, vTextureCoord);\n"+
				  "\n"+
				  "  gl_FragColor = mix(base, fogColor, vFogAmount);\n"+
				"}";
		
	}
	/**
	 * Every location is required, and a -1 throws a RuntimeException. GLSL compilers may drop
	 * uniforms and attributes that a shader never uses, which then report -1. Any subclass that
	 * replaces the code must therefore still use all seven names, because subclasses call this
	 * method first.
	 */
	protected void fillUniformsAttributes(){
		 // Uniforms are fetched before attributes, and the first missing name throws, so every
		 // field after it keeps its previous value.
		 view_proj_matrix = GLES20.glGetUniformLocation(programID, "view_proj_matrix");
         checkGlError("glGetAttribLocation view_proj_matrix");
         if (view_proj_matrix == -1)
         {
             throw new RuntimeException("Could not get attrib location for view_proj_matrix");
         }
         fogDistance = GLES20.glGetUniformLocation(programID, "fogDistance");
         checkGlError("glGetUniformLocation fogDistance");
         if (fogDistance == -1)
         {
             throw new RuntimeException("Could not get uniform location for fogDistance");
         }
         fogStartDistance = GLES20.glGetUniformLocation(programID, "fogStartDistance");
         checkGlError("glGetUniformLocation fogStartDistance");
         if (fogStartDistance == -1)
         {
             throw new RuntimeException("Could not get uniform location for fogStartDistance");
         }
         fogColor = GLES20.glGetUniformLocation(programID, "fogColor");
         checkGlError("glGetUniformLocation fogColor");
         if (fogColor == -1)
         {
             throw new RuntimeException("Could not get uniform location for fogColor");
         }
         sTexture = GLES20.glGetUniformLocation(programID, "sTexture");
         checkGlError("glGetUniformLocation sTexture");
         if (sTexture == -1)
         {
             throw new RuntimeException("Could not get uniform location for sTexture");
         }
         // Attribute indices come from a separate namespace from uniform locations, so an
         // attribute and a uniform may report the same number.
         rm_Vertex = GLES20.glGetAttribLocation(programID, "rm_Vertex");
         checkGlError("glGetAttribLocation rm_Vertex");
         if (rm_Vertex == -1)
         {
             throw new RuntimeException("Could not get attrib location for rm_Vertex");
         }
         rm_TexCoord0 = GLES20.glGetAttribLocation(programID, "rm_TexCoord0");
         checkGlError("glGetAttribLocation rm_TexCoord0");
         if (rm_TexCoord0 == -1)
         {
             throw new RuntimeException("Could not get attrib location for rm_TexCoord0");
         }
	}
	/**
	 * Until fillUniformsAttributes runs, each getter returns 0, the default for an int field.
	 */
	public int getView_proj_matrix() {
		return view_proj_matrix;
	}
	
	public int getRm_Vertex() {
		return rm_Vertex;
	}
	public int getRm_TexCoord0() {
		return rm_TexCoord0;
	}
	public int getFogColor() {
		return fogColor;
	}
	public int getsTexture() {
		return sTexture;
	}
	public int getFogDistance() {
		return fogDistance;
	}
	public int getFogStartDistance() {
		return fogStartDistance;
	}
}
