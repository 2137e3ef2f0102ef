/*
 * Builds a GLSL ES 3.00 program that draws vertices with no position attribute: each vertex reads
 * its position from the sPositions texture by gl_VertexID and takes one uniform color. fillCode
 * supplies the source, fillUniformsAttributes looks up the six uniform locations by name, and the
 * getters hand those locations to callers through IAnimatedTextureChunkedShader so they can bind
 * the texture and set frame and chunk layout.
 */
package org.nortavo.livewallpapertulips.common.stylizedanimals.shaders;

import org.nortavo.livewallpapertulips.common.airport.shaders.ColorShader;
import org.nortavo.livewallpapertulips.common.shaders.animation.IAnimatedTextureChunkedShader;

public class ColorAnimatedTextureChunkedShader extends ColorShader implements IAnimatedTextureChunkedShader {

  protected int uTextureWidthInt;
  protected int uTexelHeight;
  protected int uTexelSizes;
  protected int sPositions;

  @Override
  public int getUTextureWidthInt() {
    return uTextureWidthInt;
  }

  @Override
  public int getUTexelHeight() {
    return uTexelHeight;
  }

  @Override
  public int getUTexelSizes() {
    return uTexelSizes;
  }

  @Override
  public int getSPositions() {
    return sPositions;
  }

  @Override
  protected void fillCode() {
    // Vertex i uses texture column i % uTextureWidthInt and chunk i / uTextureWidthInt (width 4,
    // vertex 9 gives column 1, chunk 2); x is the column over the texture width plus half a texel,
    // landing on a texel center, and y is the frame coordinate plus chunk times chunk size.
    // linearFilter reads the two rows whose centers bracket y and blends them linearly: with texel
    // height 0.1 and y 0.17, centers 0.15 and 0.25 get weights 0.8 and 0.2.
    vertexShaderCode = "" +
        "#version 300 es\n"
        + "precision highp float;\n"
        + "uniform sampler2D sPositions;\n"
        + "// x = texture width; y = texel half width; z = sampler y coord (animation frame); w = chunk size\n" +
        "uniform vec4 uTexelSizes;\n"
        + "uniform float uTexelHeight; // TODO: use precalculated texelHeight fractions\n"
        + "uniform int uTextureWidthInt;\n"
        + "uniform mat4 view_proj_matrix;\n"

        + "\n"
        + "vec2 getCenter2(vec2 y) {\n"
        + "  return y - mod(y, vec2(uTexelHeight)) + uTexelHeight * 0.5;\n"
        + "}\n"
        + "\n"
        + "vec4 linearFilter(vec2 coords) {\n"
        + "  vec2 coords1 = vec2(coords.x, coords.y - uTexelHeight * 0.49);\n"
        + "  vec2 coords2 = vec2(coords.x, coords.y + uTexelHeight * 0.49);\n"
        + "  vec2 centers = getCenter2(vec2(coords1.y, coords2.y));\n"
        + "  vec4 v1 = texture(sPositions, vec2(coords1.x, centers.x));\n"
        + "  vec4 v2 = texture(sPositions, vec2(coords2.x, centers.y));\n"
        + "  vec2 d = abs(vec2(coords.y) - centers);\n"
        + "  if (d.x > d.y) {\n"
        + "    return mix( v1, v2, d.x / (uTexelHeight) );\n"
        + "  } else {\n"
        + "    return mix( v2, v1, d.y / (uTexelHeight) );\n"
        + "  }\n"
        + "}\n"


        + "\n"
        + "void main() {\n"
        + "  float id = float(gl_VertexID % uTextureWidthInt);\n"
        + "  float chunk = float(gl_VertexID / uTextureWidthInt);\n"
        + "  vec2 coords = vec2(id / uTexelSizes.x + uTexelSizes.y, uTexelSizes.z);\n"
        + "  coords.y += chunk * uTexelSizes.w;\n"
        + "  vec4 position = linearFilter(coords);\n"
        + "  gl_Position = view_proj_matrix * position;\n"

        + "}";


    // Every fragment gets the same uniform color.
    fragmentShaderCode =
        "#version 300 es\n"
            + "precision mediump float;\n"
            + "uniform vec4 color;\n"
            + "out vec4 fragColor;\n"
            + "\n"
            + "void main() {\n"
            + "  fragColor = color;\n"
            + "}";

  }

  @Override
  protected void fillUniformsAttributes() {
    // Each string must match a uniform name in the source above; view_proj_matrix and color are
    // fields inherited from ColorShader.
    view_proj_matrix = getUniform("view_proj_matrix");
    color = getUniform("color");
    uTextureWidthInt = getUniform("uTextureWidthInt");
    uTexelHeight = getUniform("uTexelHeight");
    sPositions = getUniform("sPositions");
    uTexelSizes = getUniform("uTexelSizes");
  }
}
