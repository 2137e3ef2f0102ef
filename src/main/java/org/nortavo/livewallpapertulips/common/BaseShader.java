package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;
import android.util.Log;

/**
 * A GL program built from the code that a subclass puts in vertexShaderCode and
 * fragmentShaderCode. Must be created on the GL thread: the constructor compiles both stages,
 * links them and then looks up the subclass's uniforms and attributes.
 */
public abstract class BaseShader {

    protected static final String TAG = "BaseShader";

    protected String vertexShaderCode;
    protected String fragmentShaderCode;
    protected int programID;

    public BaseShader() {
        fillCode();
        programID = createProgram(vertexShaderCode, fragmentShaderCode);
        fillUniformsAttributes();
    }

    /**
     * Sets vertexShaderCode and fragmentShaderCode.
     */
    protected abstract void fillCode();

    /**
     * Looks up the locations the subclass draws with, after the program is linked.
     */
    protected void fillUniformsAttributes() {
    }

    public void use() {
        GLES20.glUseProgram(programID);
        checkGlError("glUseProgram");
    }

    public void delete() {
        GLES20.glDeleteProgram(programID);
        programID = 0;
    }

    /**
     * @throws RuntimeException when the linked program has no active uniform of that name
     */
    protected int getUniform(String name) {
        int location = GLES20.glGetUniformLocation(programID, name);
        checkGlError("glGetUniformLocation " + name);
        if (location == -1) {
            throw new RuntimeException("Could not get uniform location for " + name);
        }
        return location;
    }

    /**
     * @throws RuntimeException when the linked program has no active attribute of that name
     */
    protected int getAttrib(String name) {
        int location = GLES20.glGetAttribLocation(programID, name);
        checkGlError("glGetAttribLocation " + name);
        if (location == -1) {
            throw new RuntimeException("Could not get attrib location for " + name);
        }
        return location;
    }

    protected void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + shaderType + ": " + log
                    + "\n" + source);
        }
        return shader;
    }

    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        // The program keeps the compiled stages; the shader objects are no longer needed.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        return program;
    }
}
