/*
 * Draws one textured quad as two triangles with no vertex attributes at all. The vertex shader
 * takes corner positions and texture coordinates from constant arrays indexed by gl_VertexID,
 * scales the corners by the scale uniform and transforms them with view_proj_matrix. The fragment
 * stage multiplies the sampled colour by opacity. fillCode supplies the GLSL source, and
 * fillUniformsAttributes caches the uniform locations that the getters hand out. Callers use those
 * locations to set scale, opacity and the sampler before calling draw.
 */
package org.nortavo.livewallpapertulips.common.shaders;

import android.opengl.GLES20;

import org.nortavo.livewallpapertulips.common.BaseShader;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;

public class BillboardTimeShader extends BaseShader {
    /**
     * These four fields hold uniform locations, not values. They are assigned only in
     * fillUniformsAttributes.
     */
    protected int view_proj_matrix;
    protected int sTexture;
    protected int scale;
    protected int opacity;

    public int getScale() {
        return scale;
    }

    public int getView_proj_matrix() {
        return view_proj_matrix;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getsTexture() {
        return sTexture;
    }

    @Override
    protected void fillCode() {
        // Taking the vertex id modulo 6 maps each vertex to a corner, so vertex 0 is (-1, -1) with
        // uv (0, 1). V therefore runs from 1 on the bottom edge to 0 on the top edge. Because the
        // corners span -1 to 1, scale is a half-size: a scale of (2, 3) gives a quad 4 units wide
        // and 6 tall before the matrix is applied.
        this.vertexShaderCode = "#version 300 es\n"
                + "uniform mat4 view_proj_matrix;\n"
                + "uniform vec2 scale;\n"
                + "out vec2 vTextureCoord;\n"
                + "\n"
                + "const vec2 VERTICES[6] = vec2[6](\n"
                + "    vec2(-1.0, -1.0),\n"
                + "    vec2(1.0, -1.0),\n"
                + "    vec2(-1.0, 1.0),\n"
                + "\n"
                + "    vec2(1.0, -1.0),\n"
                + "    vec2(1.0, 1.0),\n"
                + "    vec2(-1.0f, 1.0)\n"
                + ");\n"
                + "\n"
                + "const vec2 UVS[6] = vec2[6](\n"
                + "    vec2(0.0, 1.0),\n"
                + "    vec2(1.0, 1.0),\n"
                + "    vec2(0.0, 0.0),\n"
                + "\n"
                + "    vec2(1.0, 1.0),\n"
                + "    vec2(1.0, 0.0),\n"
                + "    vec2(0.0, 0.0)\n"
                + ");\n"
                + "\n"
                + "void main() {\n"
                + "  int id = gl_VertexID % 6;\n"
                + "  vec4 vertex = vec4(VERTICES[id] * scale, 0.0, 1.0);\n"
                + "  vec2 uv = UVS[id];\n"
                + "  gl_Position = view_proj_matrix * vertex;\n"
                + "  vTextureCoord = uv;\n"
                + "}";

        // All four channels are multiplied, so with an opacity of 0.5 a texel of (0.8, 0.6, 0.4,
        // 1.0) becomes (0.4, 0.3, 0.2, 0.5). The colour darkens as it fades.
        this.fragmentShaderCode = "#version 300 es\n"
                + "precision mediump float;\n"
                + "\n"
                + "in vec2 vTextureCoord;\n"
                + "out vec4 fragColor;\n"
                + "uniform sampler2D sTexture;\n"
                + "uniform float opacity;\n"
                + "\n"
                + "void main() {\n"
                + "  fragColor = texture(sTexture, vTextureCoord) * opacity;\n"
                + "}";
    }

    @Override
    protected void fillUniformsAttributes() {
        view_proj_matrix = getUniform("view_proj_matrix");
        opacity = getUniform("opacity");
        sTexture = getUniform("sTexture");
        scale = getUniform("scale");
    }

    /**
     * Only the matrix is set here, so opacity, scale and the texture must already be set on the
     * bound program. spriteSize is passed for all three scale axes.
     */
    public void draw(RendererWithExposedMethods renderer, float x, float y, float z, float spriteSize) {
        // The sprite is placed at (x, y, z) with no rotation. The renderer keeps the resulting
        // matrix for the upload on the next line.
        renderer.calculateMVPMatrixForSprite(x, y, z, spriteSize, spriteSize, spriteSize, 0.0f);
        GLES20.glUniformMatrix4fv(view_proj_matrix, 1, false, renderer.getMVPMatrix(), 0);
        // The count of 6 matches the six entries in VERTICES and UVS. No attribute arrays are
        // needed because every position comes from gl_VertexID.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        checkGlError("BillboardTimeShader glDrawArrays");
    }
}
