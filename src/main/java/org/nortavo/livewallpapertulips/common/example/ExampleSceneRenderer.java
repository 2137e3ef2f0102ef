/*
 * Supplies the example scene and the shaders it names to the generic scene renderer, which calls
 * back into the two factory methods below. Shader names are matched exactly and case-sensitively,
 * and each match builds a new shader with no preprocessing steps.
 */
package org.nortavo.livewallpapertulips.common.example;

import android.content.Context;

import org.nortavo.example.ExampleScene;
import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.ShaderInputs;
import org.nortavo.livewallpapertulips.common.example.shaders.ColorAnimatedTextureChunkedShader;
import org.nortavo.livewallpapertulips.common.example.shaders.ColorShader;
import org.nortavo.livewallpapertulips.common.example.shaders.DiffuseShader;
import org.nortavo.livewallpapertulips.common.scene.SceneRenderer;

public class ExampleSceneRenderer extends SceneRenderer<ExampleScene> {

    public ExampleSceneRenderer(Context context, IWallpaper wallpaper) {
        super(context, wallpaper);
    }

    /**
     * Returns null for any name not listed, such as "color" in lowercase. A null shader_name
     * throws NullPointerException from equals.
     */
    @Override
    protected ShaderInputs createShader(String shader_name) {
        ShaderInputs shader = null;
        if (shader_name.equals("Color")) {
            shader = new ColorShader(null, null);
        } else if (shader_name.equals("Diffuse")) {
            shader = new DiffuseShader(null, null);
        } else if (shader_name.equals("ColorAnimatedTextureChunked")) {
            shader = new ColorAnimatedTextureChunkedShader(null, null);
        }
        return shader;
    }

    @Override
    protected ExampleScene createScene() {
        return new ExampleScene();
    }
}
