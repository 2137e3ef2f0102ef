/*
 * Keeps ColorShader's setup but swaps in a GLSL ES 1.00 vertex shader that ripples vertices over
 * time, adding a time uniform.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals.shaders;

import org.nortavo.livewallpapertulips.common.airport.shaders.ColorShader;

public class WaterShader extends ColorShader {
  protected int time;

  public int getTime() {
    return time;
  }


  @Override
  protected void fillCode() {
    super.fillCode();

    // Each vertex shifts by 4 * sin(xy + time) per axis, so offsets stay within plus or minus 4
    // model units.
    vertexShaderCode =
        "precision highp float;\n"
            + "attribute vec4 rm_Vertex;\n"
            + "uniform mat4 view_proj_matrix;\n"
            + "uniform float time;\n"
            + "void main() {\n"
            + "    vec4 vertex = rm_Vertex;\n"
            + "    vertex.xy += sin(vertex.xy + time) * 4.;\n"
            + "    gl_Position = view_proj_matrix * vertex;\n"
            + "}";
  }

  @Override
  protected void fillUniformsAttributes() {
    super.fillUniformsAttributes();
    time = getUniform("time");
  }
}
