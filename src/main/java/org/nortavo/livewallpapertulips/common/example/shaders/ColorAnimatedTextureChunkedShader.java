/*
 * Builds a GLSL ES 3.00 program whose vertex stage takes no vertex attributes: it reads each
 * vertex's position from the sPositions texture, indexed by gl_VertexID, and the fragment stage
 * paints every fragment in the single color uniform. The vertex index picks a texel column and a
 * chunk offset down the texture. The sampled position is blended between the two nearest texel
 * rows, so positions change smoothly as the frame coordinate in uTexelSizes.z moves.
 */
package org.nortavo.livewallpapertulips.common.example.shaders;

import org.nortavo.livewallpapertulips.common.ShaderInputs;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class ColorAnimatedTextureChunkedShader extends ShaderInputs {
    public ColorAnimatedTextureChunkedShader(ShaderPreprocessing[] vertex, ShaderPreprocessing[] fragment) {
        super(vertex, fragment);
    }

    @Override
    protected void fillUniformsAttributes() {
        // The list is empty because the vertex shader declares no inputs, so only the six uniforms
        // are looked up.
        attributes = new int[]{};
        uniforms = new int[]{getUniform("view_proj_matrix"), getUniform("color"), getUniform("uTextureWidthInt"), getUniform("uTexelHeight"), getUniform("sPositions"), getUniform("uTexelSizes")};
    }

    @Override
    protected void fillCode() {
        // In main, vertex 9 with uTextureWidthInt 4 gives id 1 and chunk 2. With x 4 and y 0.125,
        // the column coordinate is 1/4 + 0.125 = 0.375, and the row is z plus 2·w. linearFilter
        // probes just under half a row above and below, snaps each probe to its row centre and
        // weights by distance. With row height 0.1 and y 0.23, the centres are 0.15 and 0.25 and d
        // is (0.08, 0.02), so the result is 80% of the 0.25 row. At an exact centre, both probes
        // land in the same row. w is reset to 1 before projection.
        vertexShaderCode =
                "#version 300 es\n" +
                        "precision highp float;\n" +
                        "uniform sampler2D sPositions;\n" +
                        "// x = texture width; y = texel half width; z = sampler y coord (animation frame); w = chunk size\n" +
                        "uniform vec4 uTexelSizes;\n" +
                        "uniform float uTexelHeight; // TODO: use precalculated texelHeight fractions\n" +
                        "uniform int uTextureWidthInt;\n" +
                        "uniform mat4 view_proj_matrix;\n" +
                        "\n" +
                        "vec2 getCenter2(vec2 y) {\n" +
                        "  return y - mod(y, vec2(uTexelHeight)) + uTexelHeight * 0.5;\n" +
                        "}\n" +
                        "\n" +
                        "vec4 linearFilter(vec2 coords) {\n" +
                        "  vec2 coords1 = vec2(coords.x, coords.y - uTexelHeight * 0.499);\n" +
                        "  vec2 coords2 = vec2(coords.x, coords.y + uTexelHeight * 0.499);\n" +
                        "  vec2 centers = getCenter2(vec2(coords1.y, coords2.y));\n" +
                        "  vec4 v1 = texture(sPositions, vec2(coords1.x, centers.x));\n" +
                        "  vec4 v2 = texture(sPositions, vec2(coords2.x, centers.y));\n" +
                        "  vec2 d = abs(vec2(coords.y) - centers);\n" +
                        "  if (d.x > d.y) {\n" +
                        "    return mix( v1, v2, d.x / (uTexelHeight) );\n" +
                        "  } else {\n" +
                        "    return mix( v2, v1, d.y / (uTexelHeight) );\n" +
                        "  }\n" +
                        "}\n" +
                        "\n" +
                        "void main() {\n" +
                        "  float id = float(gl_VertexID % uTextureWidthInt);\n" +
                        "  float chunk = float(gl_VertexID / uTextureWidthInt);\n" +
                        "  vec2 coords = vec2(id / uTexelSizes.x + uTexelSizes.y, uTexelSizes.z);\n" +
                        "  coords.y += chunk * uTexelSizes.w;\n" +
                        "  vec4 position = linearFilter(coords);\n" +
                        "  position.w = 1.0;\n" +
                        "  gl_Position = view_proj_matrix * position;\n" +
                        "}";
        fragmentShaderCode =
                "#version 300 es\n" +
                        "precision mediump float;\n" +
                        "uniform vec4 color;\n" +
                        "out vec4 fragColor;\n" +
                        "\n" +
                        "void main() {\n" +
                        "  fragColor = color;\n" +
                        "}";
    }
}
