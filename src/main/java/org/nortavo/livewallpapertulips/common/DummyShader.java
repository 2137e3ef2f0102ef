/*
 * Supplies GLSL source for an untinted, unlit textured draw and records the locations of its four
 * inputs in public fields, which callers hand to their GL attribute and uniform calls.
 */
package org.nortavo.livewallpapertulips.common;

/**
 * Plain textured shader: aPosition through uMVPMatrix, colour straight from sTexture at
 * aTextureCoord. The locations are public fields for the renderer's draw helpers.
 */
public class DummyShader extends BaseShader {

    public int msTextureHandle;
    public int maPositionHandle;
    public int maTextureHandle;
    public int muMVPMatrixHandle;

    @Override
    protected void fillCode() {
        vertexShaderCode =
                "uniform mat4 uMVPMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec2 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "  gl_Position = uMVPMatrix * aPosition;\n" +
                "  vTextureCoord = aTextureCoord;\n" +
                "}";
        // mediump is declared because GLSL ES fragment shaders have no default float precision;
        // the texel's alpha passes through unchanged.
        fragmentShaderCode =
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                "}";
    }

    @Override
    protected void fillUniformsAttributes() {
        // Each name must match its declaration in fillCode exactly, or that handle will not
        // resolve.
        msTextureHandle = getUniform("sTexture");
        maPositionHandle = getAttrib("aPosition");
        maTextureHandle = getAttrib("aTextureCoord");
        muMVPMatrixHandle = getUniform("uMVPMatrix");
    }
}
