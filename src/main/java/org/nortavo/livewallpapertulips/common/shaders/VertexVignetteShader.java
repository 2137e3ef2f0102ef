package org.nortavo.livewallpapertulips.common.shaders;

import android.opengl.GLES20;
import android.opengl.GLES30;

import org.nortavo.livewallpapertulips.common.BaseShader;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;

/**
 * GLSL 1.00 version of VertexVignetteShader2 for ES 2 contexts. Positions are already in clip
 * space and drawn at a fixed depth of 0.5; the AO value blends color0 toward color1. Attribute
 * locations are looked up by name.
 */
public class VertexVignetteShader extends BaseShader {

    private int color0;
    private int color1;
    private int rm_Vertex;
    private int aAO;

    @Override
    protected void fillCode() {
        this.vertexShaderCode = "attribute vec2 rm_Vertex;\n"
                + "attribute float aAO;\n"
                + "\n"
                + "uniform vec4 color0;\n"
                + "uniform vec4 color1;\n"
                + "varying vec4 vAO;\n"
                + "void main() {\n"
                + "  gl_Position = vec4(rm_Vertex, 0.5, 1.0);\n"
                + "  vAO = mix(color0, color1, aAO);\n"
                + "}";

        this.fragmentShaderCode = "precision mediump float;\n"
                + "varying vec4 vAO;\n"
                + "\n"
                + "const float MIN = 0.0;\n"
                + "const float MAX = 1.0;\n"
                + "\n"
                + "void main() {\n"
                + "  gl_FragColor = smoothstep(MIN, MAX, vAO);\n"
                + "}";
    }

    @Override
    protected void fillUniformsAttributes() {
        color0 = getUniform("color0");
        color1 = getUniform("color1");
        rm_Vertex = getAttrib("rm_Vertex");
        aAO = getAttrib("aAO");
    }

    public int getColor0() {
        return color0;
    }

    public int getColor1() {
        return color1;
    }

    /**
     * Sets no uniforms, so color0 and color1 must be set through their handles before the draw.
     * Packed layout: an 8-byte vertex with two half floats at offset 0 and AO as a normalised byte
     * at offset 6 (needs half-float vertex support). Unpacked layout: nine floats (36 bytes), with
     * AO as the ninth float at byte 32.
     */
    public void drawVignette(RendererWithExposedMethods renderer, FullModel model, boolean packed) {
        model.bindBuffers();
        GLES20.glEnableVertexAttribArray(rm_Vertex);
        GLES20.glEnableVertexAttribArray(aAO);
        if (packed) {
            GLES20.glVertexAttribPointer(rm_Vertex, 2, GLES30.GL_HALF_FLOAT, false, 8, 0);
            GLES20.glVertexAttribPointer(aAO, 1, GLES20.GL_UNSIGNED_BYTE, true, 8, 6);
        } else {
            GLES20.glVertexAttribPointer(rm_Vertex, 2, GLES20.GL_FLOAT, false, 9 * 4, 0);
            GLES20.glVertexAttribPointer(aAO, 1, GLES20.GL_FLOAT, false, 9 * 4, 8 * 4);
        }
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
        renderer.checkGlError("VertexVignetteShader glDrawElements");
    }
}
