/*
 * Performs a two-pass separable Gaussian blur on an offscreen render target. createGlData builds
 * four shader variants and two framebuffers of the same size, each backed by an NPOT texture, and
 * must run with a current GL context before any other GL method. The caller draws into the first
 * framebuffer through activateOffscreenFBO or switchToOffscreenFBO, then blur runs a vertical pass
 * into the second framebuffer and a horizontal pass back into the first. After that, getTextureID
 * returns the blurred image. Each pass draws a textured full-screen quad from a client-side float
 * array using the renderer's ortho matrix.
 */
package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.nortavo.livewallpapertulips.common.shaders.blur.GaussianBlurShader;
import org.nortavo.livewallpapertulips.common.shaders.blur.GaussianBlurShader2;
import org.nortavo.livewallpapertulips.common.shaders.blur.GaussianBlurShader3;
import org.nortavo.livewallpapertulips.common.shaders.blur.GaussianBlurShader4;

public class GaussianBlurRenderPass {
	
	protected static final int FLOAT_SIZE_BYTES = 4;
	protected static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
	protected static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
	/**
	 * Offsets are in floats: position starts at float 0 and UV at float 3 of each 5-float vertex.
	 */
	protected static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;

    private GaussianBlurShader m_blurShader2;
    private GaussianBlurShader m_blurShader3;
    private GaussianBlurShader m_blurShader4;
    private GaussianBlurShader m_blurShader5;
    private FrameBufferObject m_fboOffscreen;
    private FrameBufferObject m_fboOffscreenVert;
	private int m_textureOffscreenID = -1;
	private int m_textureOffscreenVertID = -1;
	private final float m_quadTriangles[] = new float[] {
			-1.0f, -1.0f, -5.0f,  0.0f, 0.0f,
    		 1.0f, -1.0f, -5.0f,  1.0f, 0.0f,
    		-1.0f,  1.0f, -5.0f,  0.0f, 1.0f,
    		 1.0f,  1.0f, -5.0f,  1.0f, 1.0f
	};
	private FloatBuffer m_quadVertices;
	
	private final RendererWithExposedMethods m_renderer;
	private final int m_width;
	private final int m_height;
	private final GLLoader m_glLoader;
	private final boolean m_useMSAA;

    /**
     * Each size picks one shader in getShader; KERNEL_5 uses the base GaussianBlurShader.
     */
    public enum BlurSize {
        KERNEL_5,
        KERNEL_4,
        KERNEL_3,
        KERNEL_2
    }

	public GaussianBlurRenderPass(RendererWithExposedMethods renderer, int viewWidth, float scaleFactor, GLLoader glLoader)
	{
		this(renderer, viewWidth, scaleFactor, glLoader, true);
	}
	
	public GaussianBlurRenderPass(RendererWithExposedMethods renderer, int viewWidth, float scaleFactor, GLLoader glLoader, boolean useMSAA)
	{
		m_renderer = renderer;
		// A factor above 1 scales the width and keeps the height equal to viewWidth; otherwise the
		// height is divided instead. For example, viewWidth 1000 with factor 2 gives 2000x1000,
		// and with factor 0.5 gives 1000x2000.
		m_width = scaleFactor > 1.f ? Math.round(viewWidth * scaleFactor) : viewWidth;
		m_height = !(scaleFactor > 1.f) ? Math.round(viewWidth / scaleFactor) : viewWidth;
		m_glLoader = glLoader;
		m_useMSAA = useMSAA;
	}
	
	
	public GaussianBlurRenderPass(RendererWithExposedMethods renderer, int width, int height, GLLoader glLoader)
	{
		this(renderer, width, height, glLoader, true);
	}

	public GaussianBlurRenderPass(RendererWithExposedMethods renderer, int width, int height, GLLoader glLoader, boolean useMSAA)
	{
		m_renderer = renderer;
		m_width = width;
		m_height = height;
		m_glLoader = glLoader;
		m_useMSAA = useMSAA;
	}
	
	public void createGlData()
	{
        m_blurShader5 = new GaussianBlurShader();
        m_blurShader4 = new GaussianBlurShader4();
        m_blurShader3 = new GaussianBlurShader3();
        m_blurShader2 = new GaussianBlurShader2();

		// Target for the scene and for the final horizontal pass; only this framebuffer gets the
		// MSAA setting.
		m_textureOffscreenID = m_glLoader.createNPOTTexture("blur_offscreen", m_width, m_height, false);
		m_fboOffscreen = new FrameBufferObject(m_useMSAA);
		m_fboOffscreen.setTextureHandle(m_textureOffscreenID);
		m_fboOffscreen.setWidth(m_width);
		m_fboOffscreen.setHeight(m_height);
		m_fboOffscreen.createGLData();
		
		// The intermediate target holds the vertical pass result, which is never multisampled.
		m_textureOffscreenVertID = m_glLoader.createNPOTTexture("blur_offscreen_vert", m_width, m_height, false);
		m_fboOffscreenVert = new FrameBufferObject(false);
		m_fboOffscreenVert.setTextureHandle(m_textureOffscreenVertID);
		m_fboOffscreenVert.setWidth(m_width);
		m_fboOffscreenVert.setHeight(m_height);
		m_fboOffscreenVert.createGLData();
		
		m_quadVertices = ByteBuffer.allocateDirect(	m_quadTriangles.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
		m_quadVertices.put(m_quadTriangles).position(0);
	}
	
	public void freeGlData()
	{
		// Both textures are created together in createGlData, so one handle check covers both.
		if (m_textureOffscreenID != -1)
		{
			m_glLoader.unloadTexture(m_textureOffscreenID, "blur_offscreen");
			m_glLoader.unloadTexture(m_textureOffscreenVertID, "blur_offscreen_vert");
		}
	}
	
	public void activateOffscreenFBO()
	{
    	// Invalidate default depth
        m_renderer.invalidateDepthDefault();
        
        // Bind framebuffer
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_fboOffscreen.getFramebufferHandle());
    	GLES20.glViewport(0, 0, m_width, m_height);
	}

    /**
     * Switches to offscreen render target without invalidation of any attachments.
     */
    public void switchToOffscreenFBO()
    {
        // Bind framebuffer
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_fboOffscreen.getFramebufferHandle());
    	GLES20.glViewport(0, 0, m_width, m_height);
    }
	
	public int getTextureID() {
		return m_textureOffscreenID;
	}
	
	public void blur(float brightness)
	{
        blur(brightness, BlurSize.KERNEL_5);
	}
	
	public void blur(float brightness, BlurSize blurSize)
	{
        // Unbinding first lets drawQuad's attribute pointers read m_quadVertices directly instead
        // of being taken as buffer offsets.
        m_renderer.unbindBuffers();

        GaussianBlurShader shader = getShader(blurSize);
        shader.use();

        // The sampler uses texture unit 0, matching the unit that setTexture2D binds before each
        // pass.
        GLES20.glUniform1i(shader.getSTexture(), 0);
        GLES20.glUniform1f(shader.getBrightness(), brightness);
        
        m_renderer.invalidateDepthAttachment();
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_fboOffscreenVert.getFramebufferHandle());
    	GLES20.glViewport(0, 0, m_width, m_height);
    	// Both targets are cleared before drawing, so no pass mixes with old contents.
    	GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT  | GLES20.GL_DEPTH_BUFFER_BIT);
        
    	//Draw vertical
    	GLES20.glUniform2f(shader.getDirection(), 0f, 1f);
        // The vertical pass reads the scene texture; the horizontal pass below reads the vertical
        // result and writes back over the scene texture.
        m_renderer.setTexture2D(0, m_textureOffscreenID, shader.getSTexture());
        drawQuad(shader);

        m_renderer.invalidateDepthAttachment();
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_fboOffscreen.getFramebufferHandle());
    	GLES20.glViewport(0, 0, m_width, m_height);
    	GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT  | GLES20.GL_DEPTH_BUFFER_BIT);
    	
    	//Draw horisontal
    	GLES20.glUniform2f(shader.getDirection(), 1f, 0f);
        m_renderer.setTexture2D(0, m_textureOffscreenVertID, shader.getSTexture());
        drawQuad(shader);
	}
	
	private void drawQuad(GaussianBlurShader shader)
	{
        m_quadVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
        GLES20.glVertexAttribPointer(shader.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, m_quadVertices);
		m_quadVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
        GLES20.glEnableVertexAttribArray(shader.getRm_Vertex());
        GLES20.glVertexAttribPointer(shader.getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, m_quadVertices);
        GLES20.glEnableVertexAttribArray(shader.getRm_TexCoord0());
        GLES20.glUniformMatrix4fv(shader.getView_proj_matrix(), 1, false, m_renderer.getOrthoMatrix(), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        m_renderer.checkGlError("glDrawArrays");
	}

    /**
     * Any value not matched falls back to the KERNEL_5 shader.
     */
    private GaussianBlurShader getShader(BlurSize blurSize) {
        switch (blurSize)
        {
            case KERNEL_5: return m_blurShader5;
            case KERNEL_4: return m_blurShader4;
            case KERNEL_3: return m_blurShader3;
            case KERNEL_2: return m_blurShader2;
            default: return m_blurShader5;
        }
    }
	
}
