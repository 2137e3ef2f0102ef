/*
 * Swaps in a three-tap kernel reaching from about -1.46 to +2 texels, the narrowest of the
 * variants. Its weights sum to 1, and all other source is inherited.
 */
package org.nortavo.livewallpapertulips.common.shaders.blur;

public class GaussianBlurShader2 extends GaussianBlurShader
{
    @Override
    protected String getKernel() {
        return  "const int SAMPLE_COUNT = 3;\n" +
                "\n" +
                "const float OFFSETS[3] = float[3](\n" +
                "    -1.4588111840004858,\n" +
                "    0.48624268466894843,\n" +
                "    2.\n" +
                ");\n" +
                "\n" +
                "const float WEIGHTS[3] = float[3](\n" +
                "    0.38883081312055,\n" +
                "    0.43276926113573877,\n" +
                "    0.17839992574371122\n" +
                ");\n";
    }
}
