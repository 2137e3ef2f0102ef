/*
 * Swaps in a five-tap kernel covering about -3.40 to +4 texels, so its reach falls between the
 * four-tap and six-tap variants. Only getKernel differs, and SAMPLE_COUNT matches both
 * five-element arrays.
 */
package org.nortavo.livewallpapertulips.common.shaders.blur;

public class GaussianBlurShader4 extends GaussianBlurShader
{
    @Override
    protected String getKernel() {
        return "const int SAMPLE_COUNT = 5;\n" +
                "\n" +
                "const float OFFSETS[5] = float[5](\n" +
                "    -3.4048471718931532,\n" +
                "    -1.4588111840004858,\n" +
                "    0.48624268466894843,\n" +
                "    2.431625915613778,\n" +
                "    4.\n" +
                ");\n" +
                "\n" +
                "const float WEIGHTS[5] = float[5](\n" +
                "    0.15642123799829394,\n" +
                "    0.26718801880015064,\n" +
                "    0.29738065394682034,\n" +
                "    0.21568339342709997,\n" +
                "    0.06332669582763516\n" +
                ");\n";
    }
}
