/*
 * Provides a GLSL ES program that sums three texture samples along one offset vector and scales
 * the sum by a bloom factor. fillCode supplies the two source strings, fillUniformsAttributes
 * resolves the six handles by name, and the getters return those handles to the caller that feeds
 * the program. The handle fields are zero until the lookup has run.
 */
package org.nortavo.livewallpapertulips.common.shaders.blur;

import org.nortavo.livewallpapertulips.common.BaseShader;

public class FastBlurShader extends BaseShader
{

    /**
     * Handles for the matrix, the two vertex inputs, the sampler, the bloom multiplier and the tap
     * offset.
     */
    private int uMVPMatrix;
    private int a_texCoord;
    private int a_position;
    private int sTexture;
    private int bloomFactor;
    private int TexelOffset;

    @Override
    protected void fillCode()
    {
        // The three sample coordinates are worked out per vertex and interpolated, so the fragment
        // stage only samples. For example, TexelOffset (1/width, 0) reads the texel to the left,
        // the texel itself and the texel to the right.
        vertexShaderCode = "precision mediump float;\n" +
                "uniform highp mat4 uMVPMatrix;\n" +
                "varying vec2 TexCoord2; \n" +
                "varying vec2 TexCoord1; \n" +
                "varying vec2 TexCoord0; \n" +
                "uniform vec2 TexelOffset; \n" +
                "attribute vec2 a_texCoord; \n" +
                "attribute vec4 a_position; \n" +
                "void main () \n" +
                "{ \n" +
                "  gl_Position = uMVPMatrix * a_position; \n" +
                "  TexCoord0 = (a_texCoord - TexelOffset); \n" +
                "  TexCoord1 = a_texCoord; \n" +
                "  TexCoord2 = (a_texCoord + TexelOffset); \n" +
                "}";

        // Only rgb is written. The sum is multiplied after adding, so bloomFactor 1/3 gives a
        // plain average, and three samples of 0.5 with factor 0.5 give 0.75.
        fragmentShaderCode = "precision mediump float;\n" +
                "varying vec2 TexCoord2;\n" +
                "varying vec2 TexCoord1;\n" +
                "varying vec2 TexCoord0;\n" +
                "uniform float bloomFactor;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main ()\n" +
                "{\n" +
                "    gl_FragColor.xyz = (texture2D(sTexture, TexCoord2).xyz" +
                " + texture2D(sTexture, TexCoord1).xyz + " +
                "texture2D(sTexture, TexCoord0).xyz) * bloomFactor;\n" +
                "} \n";

    }

    /**
     * Each name must match a GLSL declaration exactly, including the capitalised TexelOffset.
     */
    @Override
    protected void fillUniformsAttributes()
    {
        uMVPMatrix = getUniform("uMVPMatrix");
        a_texCoord = getAttrib("a_texCoord");
        a_position = getAttrib("a_position");
        bloomFactor = getUniform("bloomFactor");
        sTexture = getUniform("sTexture");
        TexelOffset = getUniform("TexelOffset");
    }

    public int getuMVPMatrix() {
        return uMVPMatrix;
    }

    public int getA_texCoord() {
        return a_texCoord;
    }

    public int getA_position() {
        return a_position;
    }

    public int getBloomFactor() {
        return bloomFactor;
    }

    public int getsTexture() {
        return sTexture;
    }

    public int getTexelOffset() {
        return TexelOffset;
    }
}
