/*
 * Builds a point-sprite program. The vertex stage projects each point and sets its pixel size from
 * uThickness divided by clip-space w, and the fragment stage multiplies a texture sampled at
 * gl_PointCoord by a uniform colour. fillCode supplies the two sources and fillUniformsAttributes
 * resolves the handles by name through BaseShader's lookups. Callers read those handles through
 * the getters to set the uniforms and the vertex attribute before a draw.
 */
package org.nortavo.livewallpapertulips.common.particles.shaders;

import org.nortavo.livewallpapertulips.common.BaseShader;

/**
 * Textured point sprites tinted by color. uThickness is the sprite size in pixels at a distance
 * of SIZE_DISTANCE (100) units and shrinks with distance: 40 gives 40 px at 100 units and 4 px at
 * 1000.
 */
public class PointSpriteScaledColoredShader extends BaseShader {

    private int view_proj_matrix;
    private int rm_Vertex;
    private int sTexture;
    private int color;
    private int thickness;

    @Override
    protected void fillCode() {
        // max(w, 1.0) keeps the divisor at least 1, so points nearer than one unit are sized as if
        // at w = 1 (uThickness 40 gives 4000 px) rather than being divided by a tiny or negative
        // w.
        vertexShaderCode =
                "uniform mat4 view_proj_matrix;\n" +
                "uniform float uThickness;\n" +
                "attribute vec4 rm_Vertex;\n" +
                "const float SIZE_DISTANCE = 100.0;\n" +
                "\n" +
                "void main() {\n" +
                "  gl_Position = view_proj_matrix * rm_Vertex;\n" +
                "  gl_PointSize = uThickness * SIZE_DISTANCE / max(gl_Position.w, 1.0);\n" +
                "}";
        // The texture is read at gl_PointCoord, so no texture-coordinate attribute is needed, and
        // the texture alpha times the colour alpha sets how transparent each sprite pixel is.
        fragmentShaderCode =
                "precision mediump float;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform vec4 color;\n" +
                "\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(sTexture, gl_PointCoord) * color;\n" +
                "}";
    }

    @Override
    protected void fillUniformsAttributes() {
        // Each name must match a GLSL identifier exactly; uThickness is the shader name behind the
        // thickness handle.
        view_proj_matrix = getUniform("view_proj_matrix");
        rm_Vertex = getAttrib("rm_Vertex");
        sTexture = getUniform("sTexture");
        color = getUniform("color");
        thickness = getUniform("uThickness");
    }

    public int getView_proj_matrix() {
        return view_proj_matrix;
    }

    public int getRm_Vertex() {
        return rm_Vertex;
    }

    public int getsTexture() {
        return sTexture;
    }

    public int getColor() {
        return color;
    }

    public int getThickness() {
        return thickness;
    }
}
