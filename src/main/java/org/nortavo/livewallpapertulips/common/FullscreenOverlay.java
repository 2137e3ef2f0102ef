/*
 * Draws one texture over the whole view as a four-vertex triangle strip whose positions and UVs
 * come from a client-side float buffer, built once in the constructor, using the renderer's ortho
 * matrix.
 */
package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.nortavo.livewallpapertulips.common.shaders.IDiffuseShader;

public class FullscreenOverlay {
	
	/**
	 * Each vertex is five floats (x, y, z, u, v), so the stride is 20 bytes; the UV offset of 3 is
	 * counted in floats because it sets a FloatBuffer position.
	 */
	protected static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * 4;
	protected static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
	protected static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
	
    protected final RendererWithExposedMethods renderer;
    protected FloatBuffer bufferVertices;
    protected final float[] viewMatrix = new float[16];
    
	public FullscreenOverlay(RendererWithExposedMethods renderer) {
        this.renderer = renderer;
        initBuffer();
	}
	
	public void initBuffer()
	{
		// Corners in strip order bottom-left, bottom-right, top-left, top-right, which gives two
		// triangles covering -1..1 in x and y.
		final float trianglesF [] = new float[] {
            // X, Y, Z, u, v
        		
        		//plane
    		-1.0f, -1.0f, -5.0f,  0.0f, 0.0f,
    		 1.0f, -1.0f, -5.0f,  1.0f, 0.0f,
    		-1.0f,  1.0f, -5.0f,  0.0f, 1.0f,
    		 1.0f,  1.0f, -5.0f,  1.0f, 1.0f
        };

	    bufferVertices = ByteBuffer.allocateDirect(trianglesF.length
	            * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	    bufferVertices.put(trianglesF).position(0);
	}
	
	public void draw(IDiffuseShader shader, int diffuseID)
	{
        // Called before the pointer calls, since with a vertex buffer bound they would be read as
        // offsets into it instead of reading bufferVertices.
        renderer.unbindBuffers();
    	shader.use();
    	
    	renderer.setTexture2D(0, diffuseID, shader.getSTexture());
    	
		// Set the camera position (View matrix)
		Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 0.f, 0.f, 0f, 10f, 0f, 1f, 0f);
		
		// The buffer's position when glVertexAttribPointer is called decides where the attribute
		// starts, so each pointer call must follow its own position change.
		bufferVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
        GLES20.glVertexAttribPointer(shader.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, bufferVertices);
		bufferVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
        GLES20.glEnableVertexAttribArray(shader.getRm_Vertex());
        GLES20.glVertexAttribPointer(shader.getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, bufferVertices);
        GLES20.glEnableVertexAttribArray(shader.getRm_TexCoord0());
        // The ortho matrix maps the quad to the full viewport; the look-at matrix above is not
        // passed to the shader.
        GLES20.glUniformMatrix4fv(shader.getView_proj_matrix(), 1, false, renderer.getOrthoMatrix(), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        renderer.checkGlError("glDrawArrays FullscreenQuad");
	}
	
}
