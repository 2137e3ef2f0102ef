/*
 * Textured shader pair: it transforms rm_Vertex by view_proj_matrix, passes rm_TexCoord0 through
 * unchanged, and colours each fragment with the sTexture sample at that coordinate. The attribute
 * and uniform locations are kept in fields and also grouped into the attributes and uniforms
 * arrays, in the order they are looked up.
 */
package org.nortavo.livewallpapertulips.common.example.shaders;

import org.nortavo.livewallpapertulips.common.ShaderInputs;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class DiffuseShader extends ShaderInputs {

    protected int view_proj_matrix,
                  rm_Vertex,
                  rm_TexCoord0,
                  sTexture;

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
        // There is no #version line, so this is GLSL ES 1.00, which uses texture2D and
        // gl_FragColor.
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

    public DiffuseShader(ShaderPreprocessing[] vertex, ShaderPreprocessing[] fragment) {
        super(vertex, fragment);
    }

    @Override
    protected void fillUniformsAttributes() {
        view_proj_matrix = getUniform("view_proj_matrix");
        rm_Vertex = getAttrib("rm_Vertex");
        rm_TexCoord0 = getAttrib("rm_TexCoord0");
        sTexture = getUniform("sTexture");

        attributes = new int[]{ rm_Vertex, rm_TexCoord0 };
        uniforms = new int[]{ view_proj_matrix, sTexture };
    }
}
