package org.nortavo.livewallpapertulips.common.brutalism.shaders;

import org.nortavo.livewallpapertulips.common.ShaderInputs;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class DiffuseShader extends ShaderInputs {

  protected int view_proj_matrix;
  protected int rm_Vertex;
  protected int rm_TexCoord0;
  protected int sTexture;

  public DiffuseShader(ShaderPreprocessing[] vertexPreProcessing, ShaderPreprocessing[] fragmentPreProcessing) {
    super(vertexPreProcessing, fragmentPreProcessing);
  }

  @Override
  protected void fillCode() {
    vertexShaderCode = "uniform mat4 view_proj_matrix;\n" +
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

    fragmentShaderCode = "precision mediump float;\n" +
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
    // These names must match the identifiers declared in the shader source above.
    view_proj_matrix = getUniform("view_proj_matrix");
    rm_Vertex = getAttrib("rm_Vertex");
    rm_TexCoord0 = getAttrib("rm_TexCoord0");
    sTexture = getUniform("sTexture");

    attributes = new int[]{ rm_Vertex, rm_TexCoord0 };
    uniforms = new int[]{ view_proj_matrix, sTexture };
  }
}
