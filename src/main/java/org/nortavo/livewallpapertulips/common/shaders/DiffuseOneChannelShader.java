/*
 * Keeps the parent's vertex stage and swaps in a GLSL ES 1.00 fragment stage that shows the
 * texture's red channel as opaque grey.
 */
package org.nortavo.livewallpapertulips.common.shaders;

public class DiffuseOneChannelShader extends DiffuseShader {
    @Override
    protected void fillCode() {
        super.fillCode();

        this.fragmentShaderCode = "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "/*UNIFORMS*/\n" +
                "void main() {\n" +
                "  float color = texture2D(sTexture, vTextureCoord).r;\n" +
                "  gl_FragColor = vec4(color, color, color, 1.0);\n" +
                "  /*POST_FRAGMENT*/;\n" +
                "}";
    }
}
