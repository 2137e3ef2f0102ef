package org.nortavo.livewallpapertulips.common.shaders;

/**
 * A textured shader that the overlays can draw a quad with: position and uv attributes, one
 * matrix and one sampler.
 */
public interface IDiffuseShader {

    void use();

    int getRm_Vertex();

    int getRm_TexCoord0();

    int getView_proj_matrix();

    int getSTexture();
}
