/*
 * Builds a GLSL ES 3.00 blur. The vertex stage passes the texture coordinate through, and the
 * fragment stage takes a weighted sum of samples along one direction and multiplies it by
 * brightness. The tap table comes from getKernel, which the subclasses override to change the tap
 * count while the rest of the source stays the same. Per the shader's own notes, a horizontal pass
 * and a vertical pass are chosen through the direction uniform.
 */
package org.nortavo.livewallpapertulips.common.shaders.blur;

import org.nortavo.livewallpapertulips.common.shaders.DiffuseShader;

public class GaussianBlurShader extends DiffuseShader
{
    private int direction;
    private int brightness;

    public int getDirection() {
        return direction;
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * Any override must define SAMPLE_COUNT, OFFSETS and WEIGHTS with matching lengths, because
     * blur() reads all three. The offsets are fractional texel distances, so each linear-filtered
     * fetch blends two neighbours. These six weights sum to 1, so a flat area keeps its value
     * before brightness is applied.
     */
    protected String getKernel()
    {
        return "const int SAMPLE_COUNT = 6;\n\n" +
                "const float OFFSETS[6] = float[6](\n" +
                "    -4.455269417428358,\n" +
                "    -2.4751038298192056,\n" +
                "    -0.4950160492928827,\n" +
                "    1.485055021558738,\n" +
                "    3.465172537482815,\n" +
                "    5.0\n" +
                ");\n\n" +
                "const float WEIGHTS[6] = float[6](\n" +
                "    0.14587920530480702,\n" +
                "    0.19230308352110734,\n" +
                "    0.21647621943673803,\n" +
                "    0.20809835496561988,\n" +
                "    0.17082879595769634,\n" +
                "    0.06641434081403137\n" +
                ");";
    }

    @Override
    protected void fillCode()
    {
        // #version 300 es must come first in each source. It enables the in/out qualifiers, the
        // float[N] constructors and textureSize used below.
        vertexShaderCode =  "#version 300 es\n" +
                "precision highp float;\n" +
                "uniform mat4 view_proj_matrix;\n" +
                "in vec4 rm_Vertex;\n" +
                "in vec2 rm_TexCoord0;\n" +
                "out vec2 vTextureCoord;\n" +
                "\n" +
                "void main() {\n" +
                "  gl_Position = view_proj_matrix * rm_Vertex;\n" +
                "  vTextureCoord = rm_TexCoord0;\n" +
                "}";

        // The kernel text is spliced in ahead of blur() because GLSL needs constants declared
        // before use. Dividing an offset by textureSize converts texels to [0..1] units, so on a
        // 512-wide texture the 5.0 tap lands 5/512 ≈ 0.0098 to the right. Brightness scales all
        // four channels, alpha included.
        fragmentShaderCode = "#version 300 es\n" +
                "precision highp float;\n" +
                "\n"+
                getKernel() +
                "\n"+
                "// blurDirection is:\n" +
                "//     vec2(1,0) for horizontal pass\n" +
                "//     vec2(0,1) for vertical pass\n" +
                "// The sourceTexture to be blurred MUST use linear filtering!\n" +
                "// pixelCoord is in [0..1]\n" +
                "mediump vec4 blur(in sampler2D sourceTexture, vec2 blurDirection, vec2 pixelCoord)\n" +
                "{\n" +
                "    mediump vec4 result = vec4(0.0);\n" +
                "    vec2 size = vec2(textureSize(sourceTexture, 0));\n" +
                "    for (int i = 0; i < SAMPLE_COUNT; ++i)\n" +
                "    {\n" +
                "        vec2 offset = blurDirection * OFFSETS[i] / size;\n" +
                "        float weight = WEIGHTS[i];\n" +
                "        result += texture(sourceTexture, pixelCoord + offset) * weight;\n" +
                "    }\n" +
                "    return result;\n" +
                "}\n"+
                "\n"+
                "in vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform vec2 direction;\n" +
                "uniform mediump float brightness;\n" +
                "out mediump vec4 fragColor;\n" +
                "\n" +
                "void main() {\n" +
                "    fragColor = blur(sTexture, direction, vTextureCoord);\n" +
                "    fragColor *= brightness;\n" +
                "}";
    }

    @Override
    protected void fillUniformsAttributes()
    {
        // Runs the parent's lookups first, then adds the two blur uniforms, so the parent's
        // handles stay available alongside these.
        super.fillUniformsAttributes();
        direction = getUniform("direction");
        brightness = getUniform("brightness");
    }
}
