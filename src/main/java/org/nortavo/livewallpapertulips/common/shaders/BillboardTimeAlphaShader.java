/*
 * Replaces only the fragment stage of the billboard shader, so that opacity scales the texel's
 * alpha and leaves its colour channels alone.
 */
package org.nortavo.livewallpapertulips.common.shaders;

public class BillboardTimeAlphaShader extends BillboardTimeShader {
    @Override
    protected void fillCode() {
        // The parent call must run first because it is what sets the vertex stage this class
        // keeps.
        super.fillCode();

        // For a texel of (0.8, 0.6, 0.4, 1.0) and an opacity of 0.5, this gives (0.8, 0.6, 0.4,
        // 0.5), where the parent shader would give (0.4, 0.3, 0.2, 0.5).
        this.fragmentShaderCode = "#version 300 es\n"
                + "precision mediump float;\n"
                + "\n"
                + "in vec2 vTextureCoord;\n"
                + "out vec4 fragColor;\n"
                + "uniform sampler2D sTexture;\n"
                + "uniform float opacity;\n"
                + "\n"
                + "void main() {\n"
                + "  vec4 color = texture(sTexture, vTextureCoord);\n"
                + "  color.a *= opacity;\n"
                + "  fragColor = color;\n"
                + "}";
    }
}
