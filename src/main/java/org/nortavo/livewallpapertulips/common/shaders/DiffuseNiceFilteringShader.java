package org.nortavo.livewallpapertulips.common.shaders;

import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class DiffuseNiceFilteringShader extends DiffuseShader {
    public DiffuseNiceFilteringShader() {
    }

    public DiffuseNiceFilteringShader(ShaderPreprocessing[] vertexPostPrecessing, ShaderPreprocessing[] fragmentPostPrecessing) {
        super(vertexPostPrecessing, fragmentPostPrecessing);
    }

    @Override
    protected void fillCode() {
        this.vertexShaderCode = "#version 300 es\n"
                + "precision highp float;\n"
                + "uniform mat4 view_proj_matrix;\n"
                + "in vec4 rm_Vertex;\n"
                + "in vec2 rm_TexCoord0;\n"
                + "out vec2 vTextureCoord;\n"
                + "/*UNIFORMS*/\n"
                + "\n"
                + "void main() {\n"
                + "  gl_Position = view_proj_matrix * rm_Vertex;\n"
                + "  vTextureCoord = rm_TexCoord0;\n"
                + "  /*POST_VERTEX*/;\n"
                + "}";

        this.fragmentShaderCode = "#version 300 es\n"
                + "precision highp float;\n"
                + "in vec2 vTextureCoord;\n"
                + "uniform sampler2D sTexture;\n"
                + "uniform vec4 color;\n"
                + "out vec4 fragColor;\r\n"
                + "/*UNIFORMS*/\n"
                + "vec4 textureNice(sampler2D sam, vec2 uv) {\n"
                + "  float textureResolution = float(textureSize(sam,0).x);\n"
                + "  uv = uv*textureResolution + 0.5;\n"
                + "  vec2 iuv = floor( uv );\n"
                + "  vec2 fuv = fract( uv );\n"
                + "  uv = iuv + fuv*fuv*(3.0-2.0*fuv);\n"
                + "  uv = (uv - 0.5)/textureResolution;\n"
                + "  return texture( sam, uv );\n"
                + "}\n"
                + "void main() {\n"
                + "  fragColor = textureNice(sTexture, vTextureCoord);\n"
                + "  /*POST_FRAGMENT*/;\n"
                + "}";
    }

    /**
     * Reports ES 3 because both stages declare #version 300 es and call textureSize.
     */
    @Override
    protected boolean isES3() {
        return true;
    }
}
