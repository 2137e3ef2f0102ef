/*
 * Swaps in a four-tap kernel from about -2.43 to +3 texels. Its weights add to 1 (0.2470 + 0.3405
 * + 0.3059 + 0.1066), so a flat area keeps its value before brightness.
 */
package org.nortavo.livewallpapertulips.common.shaders.blur;

public class GaussianBlurShader3 extends GaussianBlurShader
{
    @Override
    protected String getKernel() {
        return "const int SAMPLE_COUNT = 4;\n" +
                "\n" +
                "const float OFFSETS[4] = float[4](\n" +
                "    -2.431625915613778,\n" +
                "    -0.4862426846689484,\n" +
                "    1.4588111840004858,\n" +
                "    3.\n" +
                ");\n" +
                "\n" +
                "const float WEIGHTS[4] = float[4](\n" +
                "    0.24696196374528634,\n" +
                "    0.34050702333458593,\n" +
                "    0.30593582919679174,\n" +
                "    0.10659518372333592\n" +
                ");\n";
    }
}
