/*
 * Flat-colour shader pair: each rm_Vertex is transformed by view_proj_matrix, and every fragment
 * takes the color uniform. fillUniformsAttributes caches the looked-up locations in fields, and
 * the getters hand them to drawing code so it can bind vertex data and set the two uniforms.
 */
package org.nortavo.livewallpapertulips.common.example.shaders;

import org.nortavo.livewallpapertulips.common.ShaderInputs;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class ColorShader extends ShaderInputs {
    protected int rm_Vertex;
    protected int view_proj_matrix;
    protected int color;

    public int getView_proj_matrix() {
        return view_proj_matrix;
    }

    public int getColor() {
        return color;
    }

    public int getRm_Vertex() {
        return rm_Vertex;
    }

    public ColorShader(ShaderPreprocessing[] vertex, ShaderPreprocessing[] fragment) {
        super(vertex, fragment);
    }

    @Override
    protected void fillUniformsAttributes() {
        rm_Vertex = getAttrib("rm_Vertex");
        view_proj_matrix = getUniform("view_proj_matrix");
        color = getUniform("color");

        attributes = new int[]{ rm_Vertex };
        uniforms = new int[]{ view_proj_matrix, color };
    }

    @Override
    protected void fillCode() {
        // Without a #version line these sources compile as GLSL ES 1.00, which is why they use
        // attribute and gl_FragColor instead of in and out.
        vertexShaderCode =
                "precision highp float;\n" +
                "attribute vec4 rm_Vertex;\n" +
                "uniform mat4 view_proj_matrix;\n" +
                "void main() {\n" +
                "    gl_Position = view_proj_matrix * rm_Vertex;\n" +
                "}";
        fragmentShaderCode =
                "precision mediump float;\n" +
                "uniform vec4 color;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_FragColor = color;\n" +
                "}";
    }
}
