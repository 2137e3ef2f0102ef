/*
 * Renders fogged ground with two scrolling layers of one normal texture, which add a highlight on
 * top of the ambient-tinted base. The vertex stage derives both layer UVs from world xy, scrolls
 * them by timeX and timeY, and modulates one axis of each with a sine ripple driven by wavePhase.
 * fillUniformsAttributes extends FogShader's checked lookups with six more, and the getters expose
 * them.
 */
package org.nortavo.livewallpapertulips.common.bamboo.shaders;

public class GroundShader extends FogShader {
	
	/**
	 * Locations for the ground-only inputs: the normal sampler, the two scroll times, the ambient
	 * tint, the highlight gain and the ripple phase.
	 */
	private int normal;
	private int timeX;
	private int timeY;
	private int ambientColor;
	private int lightCoef;
	private int wavePhase;
	
	/**
	 * waveCoef is sin(wavePhase + distance from the point (-5000, 5000) / 50), so the ripples are
	 * circles around that point. It scales only layer 0's x scroll and layer 1's y scroll. Bump
	 * UVs are world xy times scale: vertex x 800 gives a layer-0 u of 0.6 and a layer-1 u of about
	 * 0.167, before scrolling.
	 */
	protected void fillCode() {
		// Both shaders are replaced without calling super. FogShader.fillUniformsAttributes still
		// checks its seven names, so both shaders must keep using them.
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
				+ "   gl_Position = view_proj_matrix * rm_Vertex;\r\n"
				+ "   //vTextureCoord    = gl_MultiTexCoord0.xy;\r\n"
				+ "   vTextureCoord = rm_TexCoord0;\r\n"
				+ "\r\n"
				+ "  vFogAmount = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\r\n"
				+ "\r\n"
				+ "  float waveCoef = sin(wavePhase + length(WAVE_OFFSET + rm_Vertex.xy) / WAVE_LENGTH);\r\n"
				+ "  vTextureCoord0 = rm_Vertex.xy * BUMP_SCALE0;\r\n"
				+ "  vTextureCoord0.x += timeX * BUMP_VELOCITY0.x * waveCoef;\r\n"
				+ "  vTextureCoord0.y += timeY * BUMP_VELOCITY0.y;\r\n"
				+ "  vTextureCoord1 = rm_Vertex.xy * BUMP_SCALE1;\r\n"
				+ "  vTextureCoord1.x += timeX * BUMP_VELOCITY1.x;\r\n"
				+ "  vTextureCoord1.y += timeY * BUMP_VELOCITY1.y * waveCoef;}";
		
		// The highlight is the sum of both bump samples minus 0.9, scaled by lightCoef and clamped
		// to [0, 1]. Example: 0.7 + 0.6 - 0.9 = 0.4, and with lightCoef 2 this gives 0.8. It is
		// added after the base is tinted by ambientColor, then fog is mixed in.
		fragmentShaderCode = 
				"precision mediump float;\r\n"
				+ "\r\n"
				+ "uniform sampler2D sTexture;\r\n"
				+ "uniform sampler2D normal;\r\n"
				+ "uniform vec4 fogColor;\r\n"
				+ "uniform vec4 ambientColor;\r\n"
				+ "uniform float lightCoef;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord;\r\n"
				+ "varying float vFogAmount;\r\n"
				+ "\r\n"
				+ "varying vec2 vTextureCoord0;\r\n"
				+ "varying vec2 vTextureCoord1;\r\n"
				+ "\r\n"
				+ "void main( void )\r\n"
				+ "{\r\n"
				+ "  vec4 base = texture2D(sTexture, vTextureCoord);\r\n"
				+ "\r\n"
				+ "  float vAccumulatedNormal = texture2D(normal, vTextureCoord0).r;\r\n"
				+ "  vAccumulatedNormal += texture2D(normal, vTextureCoord1).r;\r\n"
				+ "  vAccumulatedNormal += -0.9; // Same as * 2.0 - 2.0\r\n"
				+ "  vAccumulatedNormal = clamp(vAccumulatedNormal * lightCoef, 0.0, 1.0);\r\n"
				+ "\r\n"
				+ "\r\n"
				+ "  base *= ambientColor;\r\n"
				+ "  base += vec4(vAccumulatedNormal,vAccumulatedNormal,vAccumulatedNormal, 1.0);\r\n"
				+ "\r\n"
				+ "  base = mix(base, fogColor, vFogAmount);\r\n"
				+ "  gl_FragColor = base;\r\n"
				+ "}";
		
	}
	/**
	 * FogShader's throwing lookups run first, and the six added here go through the getUniform
	 * helper instead of explicit -1 checks.
	 */
	protected void fillUniformsAttributes(){
		super.fillUniformsAttributes();
		 
		 normal = getUniform("normal");
		 timeX = getUniform("timeX");
		 timeY = getUniform("timeY");
		 ambientColor = getUniform("ambientColor");
		 lightCoef = getUniform("lightCoef");
		 wavePhase = getUniform("wavePhase");
	}
	
	public int getNormal() {
		return normal;
	}
	
	/**
	 * timeX moves both layers horizontally, with layer 0 also scaled by waveCoef. timeY moves both
	 * vertically, with layer 1 scaled by waveCoef.
	 */
	public int getTimeX() {
		return timeX;
	}
	
	public int getTimeY() {
		return timeY;
	}
	
	public int getAmbientColor() {
		return ambientColor;
	}
	
	/**
	 * lightCoef multiplies the highlight before clamping, so 0 removes it and larger values reach
	 * full brightness sooner.
	 */
	public int getLightCoef() {
		return lightCoef;
	}
	
	/**
	 * Increasing wavePhase moves each ripple ring toward the point (-5000, 5000).
	 */
	public int getWavePhase() {
		return wavePhase;
	}
	
}
