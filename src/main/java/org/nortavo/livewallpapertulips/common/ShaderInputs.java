package org.nortavo.livewallpapertulips.common;

/**
 * Represents all shader inputs: uniforms and attributes
 */
public abstract class ShaderInputs extends BaseShader {

    /**
     * Attributes of the shader
     */
    protected int[] attributes;

    /**
     * Uniforms of the shader
     */
    protected int[] uniforms;

    /**
     * Creates this shader's inputs - attributes and uniforms
     * @param additionalPreprocessingVert Array of vertex shader processors modifying vertex shader's source
     * @param additionalPreprocessingFrag Array of fragment shader processors modifying fragment shader's source
     */
    public ShaderInputs(ShaderPreprocessing[] additionalPreprocessingVert, ShaderPreprocessing[] additionalPreprocessingFrag) {
        // The preprocessing arrays are passed to BaseShader unchanged.
        super(additionalPreprocessingVert, additionalPreprocessingFrag);
    }

    /**
     * The arrays themselves are returned, not copies, so changes a caller makes affect this
     * shader.
     */
    public int[] getAttributes() {
        return attributes;
    }

    public int[] getUniforms() {
        return uniforms;
    }

}
