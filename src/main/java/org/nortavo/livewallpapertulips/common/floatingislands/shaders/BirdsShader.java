/*
 * Draws many copies of one textured, two-pose model in a single instanced call, with distance and
 * height fog whose colour comes from a cubemap. The vertex stage blends the two stored poses by m,
 * shifts each instance by a pseudo-random offset derived from gl_InstanceID and uSeed, and emits
 * the fog inputs. The fragment stage drops nearly transparent texels and mixes the rest toward the
 * fog colour. drawInstanced sets only the pose attributes, the two matrices and m, so the caller
 * must make the program current and set the seed, colour, fog, view-matrix and sampler uniforms
 * beforehand.
 */
package org.nortavo.livewallpapertulips.common.floatingislands.shaders;

import android.opengl.GLES20;
import android.opengl.GLES30;

import org.nortavo.livewallpapertulips.common.BaseShader;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;

public class BirdsShader extends BaseShader {
  /**
   * These locations are filled by fillUniformsAttributes and kept public so callers can set the
   * uniforms that drawInstanced leaves alone.
   */
  public int muMVPMatrixHandle;
  public int maPosition1Handle;
  public int maPosition2Handle;
  public int maTextureHandle;
  public int msTextureHandle;
  public int mMHandle;
  public int uSeed;
  public int color;
  public int fogStartDistance;
  public int fogDistance;
  public int heightFogParams;
  public int view_matrix;
  public int model_matrix;
  public int texCubemap;

  public BirdsShader() { }
  public BirdsShader(ShaderPreprocessing[] vertex, ShaderPreprocessing[] fragment) {
    super(vertex, fragment);
  }

  @Override
  protected void fillUniformsAttributes() {
   maPosition1Handle = getAttrib("aPosition1");
   maPosition2Handle = getAttrib("aPosition2");
   maTextureHandle = getAttrib("aTextureCoord");
   muMVPMatrixHandle = getUniform("uMVPMatrix");
   msTextureHandle = getUniform("sTexture");
   mMHandle = getUniform("m");
   uSeed = getUniform("uSeed");
   color = getUniform("color");
   fogStartDistance = getUniform("fogStartDistance");
   fogDistance = getUniform("fogDistance");
   heightFogParams = getUniform("heightFogParams");
   view_matrix = getUniform("view_matrix");
   model_matrix = getUniform("model_matrix");
   texCubemap = getUniform("texCubemap");
  }

  @Override
  protected void fillCode() {
    // Each instance gets r1 and r2 in [0,1) from fract, so r1 0.5 and r2 0.2 move it by (75, 60,
    // 21). Because x and z both scale r1, the instances spread along one slanted line in the x–z
    // plane. Distance fog rises linearly from fogStartDistance over fogDistance: start 100,
    // distance 200 and a clip-space length of 200 give 0.5. vFogZ is the height after
    // model_matrix. texCoord applies the inverse view rotation to the view-space position, giving
    // the camera-to-vertex offset in world axes for the cubemap lookup.
    vertexShaderCode =
            "#version 300 es\n" +
                    "precision highp float;\n" +
                    "uniform highp mat4 uMVPMatrix;\n" +
                    "in highp vec4 aPosition1;\n" +
                    "in highp vec4 aPosition2;\n" +
                    "uniform float m;\n" +
                    "in highp vec2 aTextureCoord;\n" +
                    "out mediump vec2 vTextureCoord;\n" +
                    "uniform vec2 uSeed;\n" +
                    "\n" +
                    "uniform vec2 heightOffset; // x: random positive/negative offset; y: fixed offset\n" +
                    "uniform float fogDistance;\n" +
                    "uniform float fogStartDistance;\n" +
                    "out float vFogAmount;\n" +
                    "out float vFogZ;\n" +
                    "out mediump vec2 vTexCoord;\n" +
                    "const float ZERO = 0.0;\n" +
                    "const float ONE = 1.0;" +
                    "out vec3 texCoord;\n" +
                    "uniform mat4 view_matrix;\n" +
                    "uniform mat4 model_matrix;\n" +
                    "\n" +
                    "float random_vec2 (vec2 st) {\n" +
                    "    return fract(sin(dot(st.xy,vec2(12.9898, 78.233))) * 43758.5453123);\n" +
                    "}\n" +
                    "\n" +
                    "float random (float st) {\n" +
                    "    return fract(sin(st) * 43758.5453123);\n" +
                    "}\n" +
                    "/*UNIFORMS*/\n" +
                    "\n" +
                    "void main() {\n" +
                    "  float fInstance = float(gl_InstanceID);\n" +
                    "  vec4 vertex = mix(aPosition1, aPosition2, m);\n" +
                    "  float r1 = random(fInstance + uSeed.x);\n" +
                    "  float r2 = random(fInstance + uSeed.y);\n" +
                    "  vec3 translation = vec3(\n" +
                    "    150. * r1,\n" +
                    "    300. * r2,\n" +
                    "    42. * r1\n" +
                    "  );\n" +
                    "  vertex.xyz += translation;\n" +
                    "  gl_Position = uMVPMatrix * vertex;\n" +
                    "  vTextureCoord = aTextureCoord;\n" +
                    "  vertex = model_matrix * vertex;\n" +
                    "float distanceFog = clamp((length(gl_Position) - fogStartDistance) / fogDistance, ZERO, ONE);\n" +
                    "vFogAmount = clamp(distanceFog, ZERO, ONE);" +
                    "vFogZ = vertex.z;\n" +
                    "texCoord = inverse(mat3(view_matrix)) * (view_matrix * vertex).xyz;" +
                    "  /*POST_VERTEX*/;\n" +
                    "}";
    // Height fog is 1 − (vFogZ + x)·y clamped to [0,1], so x 0 and y 0.01 give 0.6 at height 40.
    // It is added to the distance fog and clamped again, which sets how far base·color moves
    // toward the cubemap fog colour. Texels with alpha below 0.95 are discarded rather than
    // blended.
    fragmentShaderCode =
            "#version 300 es\n" +
                    "precision mediump float;\n" +
                    "in mediump vec2 vTextureCoord;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "out vec4 fragColor;\n" +
                    "uniform vec4 color;\n" +
                    "in float vFogAmount;\n" +
                    "in float vFogZ;\n" +
                    "uniform vec2 heightFogParams;\n" +
                    "in vec3 texCoord;\n" +
                    "uniform samplerCube texCubemap;\n" +
                    "const float ZERO = 0.0;\n" +
                    "const float ONE = 1.0;\n" +
                    "/*UNIFORMS*/\n" +
                    "\n" +
                    "void main() {\n" +
                    "float heightFog = clamp(1.0 - ((vFogZ + heightFogParams.x) * heightFogParams.y), ZERO, ONE);\n" +
                    "float fogAmount = clamp(vFogAmount + heightFog, ZERO, ONE);\n" +
                    "vec4 fogColor = texture(texCubemap, texCoord);\n" +
                    "  vec4 base = texture(sTexture, vTextureCoord);\n" +
                    "  if (base.a < 0.95) {\n" +
                    "    discard;\n" +
                    "  } else {\n" +
                    "    fragColor = mix(base * color, fogColor, fogAmount);\n" +
                    "  }\n" +
                    "  /*POST_FRAGMENT*/;\n" +
                    "}";
  }

  /**
   * m is clamped in Java so the pose blend stays between the two stored poses; for example, 1.3
   * becomes 1 and −0.2 becomes 0.
   */
  protected float clamp(float value, float min, float max) {
    return Math.max(Math.min(value, max), min);
  }

  /**
   * offset1, offset2 and textureOffset count xyz triples in one interleaved float buffer. Each
   * record holds textureOffset positions followed by two texture coordinates.
   */
  public void drawInstanced(RendererWithExposedMethods renderer,
                            FullModel model,
                            int textureOffset, int offset1, int offset2, float m,
                            float translateX, float translateY, float translateZ,
                            float rotateX, float rotateY, float rotateZ,
                            float scaleX, float scaleY, float scaleZ,
                            int numInstances) {
    // The pointer calls below take their last argument as a byte offset into the bound buffers, so
    // the model's buffers must be bound first.
    model.bindBuffers();
    GLES30.glEnableVertexAttribArray(maPosition1Handle);
    GLES30.glEnableVertexAttribArray(maPosition2Handle);
    GLES30.glEnableVertexAttribArray(maTextureHandle);
    // With textureOffset 4, the stride is (4·3+2)·4 = 56 bytes. offset1 0 and offset2 1 read the
    // poses at bytes 0 and 12, and the texture coordinates start at byte 48.
    GLES20.glVertexAttribPointer(maPosition1Handle, 3,
            GLES20.GL_FLOAT, false, (textureOffset * 3 + 2) * 4, offset1 * 3 * 4);
    GLES20.glVertexAttribPointer(maPosition2Handle, 3,
            GLES20.GL_FLOAT, false, (textureOffset * 3 + 2) * 4, offset2 * 3 * 4);
    GLES20.glVertexAttribPointer(maTextureHandle, 2,
            GLES20.GL_FLOAT, false, (textureOffset * 3 + 2) * 4, textureOffset * 3 * 4);
    // calculateMVPMatrix must run before the two getters so that they return matrices for this
    // draw's transform.
    renderer.calculateMVPMatrix(translateX, translateY, translateZ, rotateX, rotateY, rotateZ, scaleX, scaleY, scaleZ);
    GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, renderer.getMVPMatrix(), 0);
    GLES20.glUniformMatrix4fv(model_matrix, 1, false, renderer.getModelMatrix(), 0);
    GLES20.glUniform1f(mMHandle, clamp(m, 0f, 1f));
    // Draws getNumIndeces()·3 unsigned-short indices starting at offset 0, numInstances times;
    // each copy gets its own gl_InstanceID for the random offset.
    GLES30.glDrawElementsInstanced(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3,
            GLES20.GL_UNSIGNED_SHORT, 0, numInstances);
    renderer.checkGlError("glDrawElementsInstanced");
  }
}
