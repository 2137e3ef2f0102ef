package org.nortavo.livewallpapertulips.common.shaders;

import org.nortavo.livewallpapertulips.common.BaseShader;

/**
 * Unlit textured shader that samples sTexture at the interpolated rm_TexCoord0.
 */
public class DiffuseShader extends BaseShader implements IDiffuseShader {

    /**
     * These are protected rather than private, so subclasses that override fillCode or
     * fillUniformsAttributes can reach the handles directly.
     */
    protected int view_proj_matrix;
    protected int rm_Vertex;
    protected int rm_TexCoord0;
    protected int sTexture;

    @Override
    protected void fillCode() {
        vertexShaderCode =
                "uniform mat4 view_proj_matrix;\n" +
                "attribute vec4 rm_Vertex;\n" +
                "attribute vec2 rm_TexCoord0;\n" +
                "varying vec2 vTextureCoord;\n" +
                "/*UNIFORMS*/\n" +
                "\n" +
                "void main() {\n" +
                "  gl_Position = view_proj_matrix * rm_Vertex;\n" +
                "  vTextureCoord = rm_TexCoord0;\n" +
                "  /*POST_VERTEX*/;\n" +
                "}";
        fragmentShaderCode =
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "/*UNIFORMS*/\n" +
                "\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                "  /*POST_FRAGMENT*/;\n" +
                "}";
    }

    @Override
    protected void fillUniformsAttributes() {
        view_proj_matrix = getUniform("view_proj_matrix");
        rm_Vertex = getAttrib("rm_Vertex");
        rm_TexCoord0 = getAttrib("rm_TexCoord0");
        sTexture = getUniform("sTexture");
    }

    /**
     * These four getters satisfy IDiffuseShader, so code holding only the interface can bind
     * positions, uvs, the matrix and the sampler.
     */
    @Override
    public int getRm_Vertex() {
        return rm_Vertex;
    }

    @Override
    public int getRm_TexCoord0() {
        return rm_TexCoord0;
    }

    @Override
    public int getView_proj_matrix() {
        return view_proj_matrix;
    }

    @Override
    public int getSTexture() {
        return sTexture;
    }
}
