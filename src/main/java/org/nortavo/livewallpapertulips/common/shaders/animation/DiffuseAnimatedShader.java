package org.nortavo.livewallpapertulips.common.shaders.animation;

import android.opengl.GLES20;

import org.nortavo.livewallpapertulips.common.BaseShader;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.MathUtils;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.shaders.IDiffuseShader;

public class DiffuseAnimatedShader extends BaseShader implements IBaseAnimatedShader, IDiffuseShader, IDrawableAnimatedShader {
    // handle for Model View Projection matrix
    private int muMVPMatrixHandle;
    /**
     * Attribute and uniform locations, assigned only in fillUniformsAttributes.
     */
    private int maPosition1Handle;
    private int maPosition2Handle;
    private int maTextureHandle;
    private int msTextureHandle;
    private int mMHandle;

    public DiffuseAnimatedShader() {
    }

    public DiffuseAnimatedShader(ShaderPreprocessing[] vertexPostPrecessing, ShaderPreprocessing[] fragmentPostPrecessing) {
        super(vertexPostPrecessing, fragmentPostPrecessing);
    }

    @Override
    protected void fillCode() {
        this.vertexShaderCode =
                "uniform highp mat4 uMVPMatrix;\n"
                        + "attribute highp vec4 aPosition1;\n"
                        + "attribute highp vec4 aPosition2;\n"
                        + "uniform float m;\n"
                        + "attribute highp vec2 aTextureCoord;\n"
                        + "varying mediump vec2 vTextureCoord;\n"
                        + "/*UNIFORMS*/\n"
                        + "void main() {\n"
                        + "  gl_Position = uMVPMatrix * mix(aPosition1, aPosition2, m);\n"
                        + "  vTextureCoord = aTextureCoord;\n"
                        + "}\n";

        this.fragmentShaderCode = "precision mediump float;\n"
                + "varying mediump vec2 vTextureCoord;\n"
                + "uniform sampler2D sTexture;\n"
                + "/*UNIFORMS*/\n"
                + "void main() {\n"
                + "  vec4 base = texture2D(sTexture, vTextureCoord);\n"
                + "  gl_FragColor = base;\n"
                + "  /*POST_FRAGMENT*/;\n"
                + "}\n";
    }

    @Override
    protected void fillUniformsAttributes() {
        maPosition1Handle = getAttrib("aPosition1");
        maPosition2Handle = getAttrib("aPosition2");
        maTextureHandle = getAttrib("aTextureCoord");
        muMVPMatrixHandle = getUniform("uMVPMatrix");
        msTextureHandle = getUniform("sTexture");
        mMHandle = getUniform("m");
    }

    @Override
    public int getRm_Vertex1() {
        return maPosition1Handle;
    }

    @Override
    public int getRm_Vertex2() {
        return maPosition2Handle;
    }

    @Override
    public int getView_proj_matrix() {
        return muMVPMatrixHandle;
    }

    /**
     * Callers that expect a single position attribute get the first frame's attribute.
     */
    @Override
    public int getRm_Vertex() {
        return maPosition1Handle;
    }

    @Override
    public int getRm_TexCoord0() {
        return maTextureHandle;
    }

    @Override
    public int getSTexture() {
        return msTextureHandle;
    }

    @Override
    public int getM() {
        return mMHandle;
    }

    @Override
    public void drawModel(RendererWithExposedMethods renderer, FullModel model, int vertexCount, int offset1, int offset2, float m,
                          float translateX, float translateY, float translateZ,
                          float rotateX, float rotateY, float rotateZ,
                          float scaleX, float scaleY, float scaleZ) {
        model.bindBuffers();
        // All three attribute arrays must be enabled before drawing, because each one is read from
        // the bound vertex buffer.
        GLES20.glEnableVertexAttribArray(getRm_Vertex1());
        GLES20.glEnableVertexAttribArray(getRm_Vertex2());
        GLES20.glEnableVertexAttribArray(getRm_TexCoord0());
        // Each vertex record holds vertexCount frames of xyz followed by one uv pair. With
        // vertexCount 4, a record is (12 + 2) × 4 = 56 bytes.
        final int stride = (3 * vertexCount + 2) * 4;
        // offset1 and offset2 are frame indices, so each needs to lie between 0 and vertexCount −
        // 1. With offset1 at 1, frame 1 is read starting 12 bytes into the record.
        GLES20.glVertexAttribPointer(getRm_Vertex1(), 3, GLES20.GL_FLOAT, false, stride, offset1 * 3 * 4);
        GLES20.glVertexAttribPointer(getRm_Vertex2(), 3, GLES20.GL_FLOAT, false, stride, offset2 * 3 * 4);
        // The texture coordinates come after all the frames. With vertexCount 4, they start at
        // byte 48.
        GLES20.glVertexAttribPointer(getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false, stride, 3 * vertexCount * 4);
        // The renderer computes and stores the matrix before it is read back for the upload below.
        renderer.calculateMVPMatrix(translateX, translateY, translateZ, rotateX, rotateY, rotateZ, scaleX, scaleY, scaleZ);
        GLES20.glUniformMatrix4fv(getView_proj_matrix(), 1, false, renderer.getMVPMatrix(), 0);
        // Clamping keeps the blend between the two frames. An m of 1.3 is sent as 1.0, and −0.2 is
        // sent as 0.0.
        GLES20.glUniform1f(getM(), MathUtils.clamp(m, 0.0f, 1.0f));
        // The index count is taken as the model's count times 3, read as unsigned shorts from
        // offset 0 of the bound element buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
        checkGlError("glDrawElements");
    }
}
