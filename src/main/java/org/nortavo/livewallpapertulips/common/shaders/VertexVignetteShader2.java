/*
 * Draws a two-colour gradient whose vertex positions are already in clip space, so no matrix is
 * involved and every vertex sits at depth 0.5. Each vertex carries a factor that blends the color0
 * and color1 uniforms, and the fragment stage eases the interpolated result with smoothstep. The
 * attribute locations are fixed at 0 and 1 by layout qualifiers, which is why the getters return
 * constants. drawVignette binds the model's buffers, describes either a packed or a float vertex
 * layout, and issues an indexed draw.
 */
package org.nortavo.livewallpapertulips.common.shaders;

import android.opengl.GLES20;
import android.opengl.GLES30;

import org.nortavo.livewallpapertulips.common.BaseShader;
import org.nortavo.livewallpapertulips.common.FullModel;

public class VertexVignetteShader2 extends BaseShader {

    /**
     * Location of the color0 uniform. The matching color1 location is declared further down, and
     * both are assigned only in fillUniformsAttributes.
     */
    private int color0;

    @Override
    protected void fillCode() {
        this.vertexShaderCode = "#version 300 es\n"
                + "precision highp float;\n"
                + "layout(location = 0) in vec2 rm_Vertex;\n"
                + "layout(location = 1) in mediump float aAO;\n"
                + "\n"
                + "uniform mediump vec4 color0;\n"
                + "uniform mediump vec4 color1;\n"
                + "out mediump vec4 vAO;\n"
                + "void main() {\n"
                + "  gl_Position.xy = rm_Vertex;\n"
                + "  gl_Position.z = 0.5;\n"
                + "  gl_Position.w = 1.0;\n"
                + "  vAO = mix(color0, color1, aAO);\n"
                + "}";

        this.fragmentShaderCode = "#version 300 es\n"
            + "precision mediump float;\n"
            + "out vec4 fragColor;\n"
            + "in mediump vec4 vAO;\n"
            + "\n"
            + "const float MIN = 0.0;\n"
            + "const float MAX = 1.0;\n"
            + "\n"
            + "void main() {\n"
            + "  fragColor = smoothstep(MIN, MAX, vAO);\n"
            + "}";
    }

    private int color1;

    @Override
    protected void fillUniformsAttributes() {
        color0 = getUniform("color0");
        color1 = getUniform("color1");
    }

    public int getColor0() {
        return color0;
    }

    public int getColor1() {
        return color1;
    }

    public void drawVignette(FullModel model) {
        // Defaults to the unpacked layout of 36-byte float vertices.
        drawVignette(model, false);
    }

    public void drawVignette(FullModel model, boolean packed) {
        model.bindBuffers();
        GLES20.glEnableVertexAttribArray(getRm_Vertex());
        GLES20.glEnableVertexAttribArray(getRM_AO());
        if (packed) {
            // Packed vertices are 8 bytes long. The position is two half floats at bytes 0 to 3,
            // and the factor is the unsigned byte at offset 6, normalised so that 255 reads as
            // 1.0. Bytes 4, 5 and 7 are not read here.
            GLES20.glVertexAttribPointer(getRm_Vertex(), 2, GLES30.GL_HALF_FLOAT, false, 8, 0);
            GLES20.glVertexAttribPointer(getRM_AO(), 1, GLES20.GL_UNSIGNED_BYTE, true, 8, 6);
        } else {
            // Unpacked vertices are nine floats, 36 bytes each. The position is in floats 0 and 1,
            // and the factor is float 8 at byte offset 32.
            GLES20.glVertexAttribPointer(getRm_Vertex(), 2, GLES20.GL_FLOAT, false, 9 * 4, 0);
            GLES20.glVertexAttribPointer(getRM_AO(), 1, GLES20.GL_FLOAT, false, 9 * 4, 8 * 4);
        }
        // The index count is taken as the model's count times 3, read as unsigned shorts from
        // offset 0 of the bound element buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
        checkGlError("VertexVignetteShader glDrawElements");
    }

    /**
     * These constants must match the layout(location) qualifiers in the vertex shader, where aAO
     * is 1 and rm_Vertex is 0.
     */
    public int getRM_AO() {
        return 1;
    }

    public int getRm_Vertex() {
        return 0;
    }
}
