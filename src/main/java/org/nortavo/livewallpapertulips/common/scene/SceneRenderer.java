/*
 * Draws an engine Scene with OpenGL ES 2.0 by walking the scene's command list on every frame and
 * turning each command into GL state changes and draw calls. Shaders are created from the scene
 * when the GL context is set up. Meshes and textures are loaded lazily on the first frame that
 * finds the scene not loaded. Each engine object gets an id equal to its index in the models,
 * textures or shaders list, and drawMesh and setUniforms use those ids to find the matching GL
 * resources. A blurred pass renders its nested commands offscreen and blurs them, and a later
 * DrawBlurred command composites the result with a full-screen quad.
 */
package org.nortavo.livewallpapertulips.common.scene;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.nortavo.engine.Blending;
import org.nortavo.engine.CullFace;
import org.nortavo.engine.DepthMode;
import org.nortavo.engine.Mesh;
import org.nortavo.engine.Scene;
import org.nortavo.engine.Shader;
import org.nortavo.engine.Texture;
import org.nortavo.engine.TextureFormat;
import org.nortavo.engine.TextureWrapping;
import org.nortavo.engine.UniformFloatValue;
import org.nortavo.engine.UniformIntValue;
import org.nortavo.engine.UniformTextureValue;
import org.nortavo.engine.UniformValue;
import org.nortavo.engine.VertexAttribute;
import org.nortavo.engine.VertexAttributesDescriptor;
import org.nortavo.engine.commands.BlurredPassCommand;
import org.nortavo.engine.commands.ClearColorCommand;
import org.nortavo.engine.commands.ClearCommand;
import org.nortavo.engine.commands.Command;
import org.nortavo.engine.commands.DrawBlurredCommand;
import org.nortavo.engine.commands.DrawMeshCommand;
import org.nortavo.engine.commands.DrawMeshState;
import org.nortavo.engine.commands.GroupCommand;
import org.nortavo.engine.commands.Hint;
import org.nortavo.engine.commands.VignetteCommand;
import org.nortavo.engine.commands.VrsHint;
import org.nortavo.engine.math.Vec4;
import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.GaussianBlurRenderPass;
import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.SettingsOverlay;
import org.nortavo.livewallpapertulips.common.ShaderInputs;
import org.nortavo.livewallpapertulips.common.shaders.DiffuseShader;
import org.nortavo.livewallpapertulips.common.shaders.IDiffuseShader;
import org.nortavo.livewallpapertulips.common.shaders.VertexVignetteShader2;
import org.nortavo.nativeopengles.NativeGLES;

/**
 * Subclasses supply the concrete scene through createScene and build each named shader through
 * createShader, and they can handle extra command types in processCustomCommand.
 */
public abstract class SceneRenderer<S extends Scene> extends BaseRenderer implements RendererWithExposedMethods{
    protected S scene;
    /**
     * Indexed by Mesh id; the list is rebuilt in loadSceneModels.
     */
    protected ArrayList<FullModel> models;
    /**
     * GL texture names indexed by Texture id; formats that produce no texture still add -1 so
     * later ids stay aligned.
     */
    protected ArrayList<Integer> textures;
    /**
     * Indexed by Shader id, which is assigned in createShaders.
     */
    protected ArrayList<ShaderInputs> shaders;
    protected final NativeGLES nativeGLES;
    protected final SettingsOverlay settingsOverlay;

    protected static String TAG = "SceneRenderer";

    /**
     * Kept across reloads because loadSceneModels passes the existing instance back into
     * FullModel.loadModel.
     */
    private FullModel fmVignette;
    protected VertexVignetteShader2 shaderVignette2;
    protected GaussianBlurRenderPass blurredRenderPass;
    protected DiffuseShader shaderDiffuseNoPreprocessing;

    public SceneRenderer(Context context, IWallpaper wallpaper) {
        super(context, wallpaper);

        bDebug = false;
        // createScene runs inside this constructor, so an override must not rely on the subclass's
        // own fields, which are not yet initialized at that point.
        scene = createScene();
        scene.initialize();
        models = new ArrayList<>();
        textures = new ArrayList<>();
        shaders = new ArrayList<>();

        nativeGLES = new NativeGLES();
        nativeGLES.initialize();

        settingsOverlay = new SettingsOverlay(this);
    }

    @Override
    protected void createShaders() {
        nativeGLES.testGlExtensions();

        for(Shader shader : scene.getShaders()){
            // The id is read before the add, so it equals the shader's index in the list; drawMesh
            // looks shaders up by that index.
            shader.setId(shaders.size());
            ShaderInputs shaderInputs = createShader(shader.getName());
            shaders.add(shaderInputs);
        }

        shaderVignette2 = new VertexVignetteShader2();
        shaderDiffuseNoPreprocessing = new DiffuseShader();
    }

    protected abstract ShaderInputs createShader(String name);

    @Override
    protected void drawObjects() {
        // The first frame loads the models and textures; loadGLData then sets the loaded flag, so
        // this runs again only if the scene is marked unloaded.
        if (!scene.getLoaded()) {
            loadGLData();
        }

        nativeGLES.resetVRS();

        // Resets GL to a known baseline each frame, because commands leave blend, depth, cull and
        // framebuffer state as they last set it.
        GLES20.glColorMask(true, true, true, true);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glDisable(GLES20.GL_BLEND);

        processCommands(scene.getCommands());

        WallpaperService.Engine engine = getEngine();
        // The settings overlay is drawn only in the wallpaper preview, after all scene commands so
        // it appears on top.
        if (engine != null && engine.isPreview()) {
            settingsOverlay.drawOverlay(shaderDiffuseNoPreprocessing);
        }
    }

    /**
     * Recursive walk in list order; a disabled group or blurred pass skips all its children too,
     * and the first matching instanceof branch wins.
     */
    private void processCommands(List<Command> commands) {
        for(Command command : commands){
            if (!command.getEnabled()) {
                continue;
            }

            // Clears any shading rate set by a previous mesh's VRS hint, so one mesh's hint never
            // carries over to the next command.
            nativeGLES.resetVRS();

            if (command instanceof BlurredPassCommand) {
                processBlurredPassCommands((BlurredPassCommand) command);
            }
            else if (command instanceof GroupCommand) {
                processCommands(((GroupCommand) command).getCommands());
            }
            else if (command instanceof ClearColorCommand) {
                Vec4 color = ((ClearColorCommand) command).getColor();
                GLES20.glClearColor(color.getR(), color.getG(), color.getB(), color.getA());
            }
            else if (command instanceof ClearCommand) {
                // Clear types not listed here clear nothing.
                switch (((ClearCommand) command).getClearType()) {
                    case COLOR:
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        break;
                    case DEPTH:
                        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
                        break;
                    case COLOR_AND_DEPTH:
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        break;
                }
            }
            else if (command instanceof VignetteCommand) {
                drawVignetteCommand((VignetteCommand) command);
            }
            else if (command instanceof DrawMeshCommand) {
                drawMesh((DrawMeshCommand) command);
            }
            else if(command instanceof DrawBlurredCommand){
                processDrawBlurred((DrawBlurredCommand)command);
            }
            else {
                processCustomCommand(command);
            }
        }
    }

    /**
     * Default hook ignores unknown command types.
     */
    protected void processCustomCommand(Command command){}

    protected abstract S createScene();

    /**
     * The blend func (ZERO, SRC_COLOR) multiplies the framebuffer by the shader output, so a
     * source of 0.5 turns a pixel of 0.8 into 0.4; it never brightens.
     */
    private void drawVignetteCommand(VignetteCommand command){
        nativeGLES.resetVRS();

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_SRC_COLOR);

        shaderVignette2.use();

        Vec4 bottomColor = command.getColor0();
        Vec4 topColor = command.getColor1();

        GLES20.glUniform4f(shaderVignette2.getColor0(), bottomColor.getR(), bottomColor.getG(), bottomColor.getB(), bottomColor.getA());
        GLES20.glUniform4f(shaderVignette2.getColor1(), topColor.getR(), topColor.getG(), topColor.getB(), topColor.getA());
        shaderVignette2.drawVignette(fmVignette, true);

        // Depth test is always re-enabled and blending disabled afterwards, whatever state was
        // active before the vignette.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private void processBlurredPassCommands(BlurredPassCommand command){
        // The pass is built on first use and kept, so only the first command's min size is used
        // until onSurfaceChanged frees it; for example, 1080x1920 gives an aspect of 0.5625.
        if(blurredRenderPass == null){
            blurredRenderPass = new GaussianBlurRenderPass(this, command.getMinSize(), screenWidth / (float)screenHeight, getGLLoader());
            blurredRenderPass.createGlData();
        }

        blurredRenderPass.activateOffscreenFBO();

        nativeGLES.resetVRS();

        // KERNEL_2 is the fallback if the command's size matches none of the cases.
        GaussianBlurRenderPass.BlurSize blurSize = GaussianBlurRenderPass.BlurSize.KERNEL_2;
        switch(command.getBlurSize()){
            case KERNEL_2:
                blurSize = GaussianBlurRenderPass.BlurSize.KERNEL_2;
                break;
            case KERNEL_3:
                blurSize = GaussianBlurRenderPass.BlurSize.KERNEL_3;
                break;
            case KERNEL_4:
                blurSize = GaussianBlurRenderPass.BlurSize.KERNEL_4;
                break;
            case KERNEL_5:
                blurSize = GaussianBlurRenderPass.BlurSize.KERNEL_5;
                break;
        }

        // Nested commands draw into the offscreen framebuffer activated above, not to the screen.
        processCommands(command.getCommands());

        nativeGLES.resetVRS();

        blurredRenderPass.blur(command.getBrightness(), blurSize);

        // Rebinds the default framebuffer and the full viewport so later commands draw to the
        // screen again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
    }

    /**
     * Requires blurredRenderPass to exist, so a BlurredPassCommand must run earlier, after the
     * latest surface change.
     */
    private void processDrawBlurred(DrawBlurredCommand command){
        nativeGLES.resetVRS();

        Blending blending = command.getBlending();
        updateBlending(blending);

        // Depth test and depth writes stay off after this; a later drawMesh restores them through
        // updateDepthMode, and drawObjects resets them on the next frame.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);

        // The quad uses client-side vertex arrays, which only work while no array buffer is bound.
        unbindBuffers();

        DiffuseShader diffuseShader = shaderDiffuseNoPreprocessing;
        diffuseShader.use();
        setTexture2D(0, blurredRenderPass.getTextureID(), diffuseShader.getSTexture());
        drawFullScreenQuad(diffuseShader);
    }

    private void drawMesh(DrawMeshCommand command) {
        // Both lookups use list indices, so an id outside the list throws before the null check;
        // the null check only covers null entries.
        ShaderInputs shader = shaders.get(command.getState().getShader().getId());
        FullModel model = models.get(command.getMesh().getId());

        if (shader == null || model == null) {
            return;
        }

        nativeGLES.resetVRS();

        // Hints are applied in order, so when several VrsHints are present the last one sets the
        // rate.
        for(Hint hint : command.getHints()) {
            if (hint instanceof VrsHint) {
                nativeGLES.updateVRS(((VrsHint) hint).getShadingRate().getValue());
            }
        }

        DrawMeshState state = command.getState();

        Blending blending = state.getBlending();
        updateBlending(blending);

        DepthMode depthMode = state.getDepthMode();
        updateDepthMode(depthMode);

        CullFace cullFace = state.getCulling();
        updateCulling(cullFace);

        // The order matters: shader, then buffers, then attributes, then uniforms, because
        // attribute pointers refer to the bound buffer and uniforms go to the active program.
        shader.use();
        checkGlError("shader use");

        model.bindBuffers();
        checkGlError("bind buffer");

        setAttributes(shader, state.getVertexAttributes());
        checkGlError("attribs");

        setUniforms(shader, command.getUniforms());
        checkGlError("uniforms");

        // getNumIndeces is multiplied by three, so a value of 100 draws 300 unsigned-short indices
        // from the start of the bound element buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
        checkGlError("drawElements");
    }

    /**
     * Attribute indices select entries in the shader's location array, and each offset is a byte
     * offset into the model buffer bound in drawMesh; all attributes share the descriptor's
     * stride.
     */
    private void setAttributes(ShaderInputs shader, VertexAttributesDescriptor vertexAttributesDescriptor){
        if(shader.getAttributes() == null){
            return;
        }

        if(vertexAttributesDescriptor == null){
            return;
        }

        for(VertexAttribute vertexAttribute : vertexAttributesDescriptor.getAttributes()){
            GlVertexFormat vertexFormat = GlConstants.VERTEX_FORMATS.get(vertexAttribute.getFormat());

            // Formats missing from VERTEX_FORMATS are skipped, leaving that attribute unset.
            if(vertexFormat == null){
                continue;
            }

            int[] attributes = shader.getAttributes();

            GLES20.glEnableVertexAttribArray(attributes[vertexAttribute.getIndex()]);
            GLES20.glVertexAttribPointer(
                    attributes[vertexAttribute.getIndex()],
                    vertexFormat.size,
                    vertexFormat.type,
                    vertexFormat.normalized,
                    vertexAttributesDescriptor.getStride(),
                    vertexAttribute.getOffset()
            );
        }
    }

    /**
     * Values match shader uniform locations by position: the i-th value goes to the i-th location.
     */
    private void setUniforms(ShaderInputs shader, List<UniformValue> uniformValues){
        if(shader.getUniforms() == null){
            return;
        }

        // Texture units are handed out in list order from unit 0; for example, float, texture,
        // texture uses units 0 and 1.
        int activeTexture = 0;

        for(int i = 0; i < uniformValues.size(); i++){
            final UniformValue uniformValue = uniformValues.get(i);
            final int location = shader.getUniforms()[i];

            if(uniformValue instanceof UniformFloatValue){
                UniformFloatValue uniformValueFloat = (UniformFloatValue)uniformValue;
                float[] value = uniformValueFloat.getValue();
                // Only 1 to 4 floats or 16 floats (an untransposed 4x4 matrix) are uploaded; any
                // other length is ignored.
                switch(value.length){
                    case 1:
                        GLES20.glUniform1fv(location, 1, value, 0);
                        break;
                    case 2:
                        GLES20.glUniform2fv(location, 1, value, 0);
                        break;
                    case 3:
                        GLES20.glUniform3fv(location, 1, value, 0);
                        break;
                    case 4:
                        GLES20.glUniform4fv(location, 1, value, 0);
                        break;
                    case 16:
                        GLES20.glUniformMatrix4fv(location, 1, false, value, 0);
                        break;
                }
            } else if(uniformValue instanceof UniformTextureValue){
                UniformTextureValue uniformTextureValue = (UniformTextureValue)uniformValue;
                Texture texture = uniformTextureValue.getValue();
                // The engine texture id indexes the list built by loadSceneTextures, so a texture
                // that loaded as -1 is bound as -1.
                int glTexture = textures.get(texture.getId());
                setTexture2D(activeTexture++, glTexture, location);
            } else if(uniformValue instanceof UniformIntValue){
                UniformIntValue uniformValueInt = (UniformIntValue)uniformValue;
                int[] value = uniformValueInt.getValue();

                // Integer arrays with a length outside 1 to 4 are ignored.
                switch (value.length) {
                    case 1:
                        GLES20.glUniform1iv(location, 1, value, 0);
                        break;
                    case 2:
                        GLES20.glUniform2iv(location, 1, value, 0);
                        break;
                    case 3:
                        GLES20.glUniform3iv(location, 1, value, 0);
                        break;
                    case 4:
                        GLES20.glUniform4iv(location, 1, value, 0);
                        break;
                }
            }
        }
    }

    private void updateCulling(CullFace cullFace){
        // Any mode other than DISABLED is mapped to a GL face through the CULLING table.
        if(cullFace == CullFace.DISABLED){
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GlConstants.CULLING.get(cullFace));
        }
    }

    private void updateDepthMode(DepthMode depthMode){
        if(depthMode.getDepthTest()){
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // LEQUAL lets a fragment at exactly the stored depth pass, so geometry drawn again at
            // the same depth is not rejected.
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);
            // Sets the value later depth clears write; it does not clear by itself.
            GLES20.glClearDepthf(1.0f);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }

        if(depthMode.getDepthWrite()){
            GLES20.glDepthMask(true);
        } else {
            GLES20.glDepthMask(false);
        }
    }

    private void updateBlending(Blending blending){
        if(blending.getEnabled()){
            GLES20.glEnable(GLES20.GL_BLEND);

            // Without separate alpha, the color equation and factors are used for alpha as well.
            if(!blending.isSeparateAlpha()){
                GLES20.glBlendEquation(GlConstants.BLENDING_EQUATIONS.get(blending.getEquationColor()));
                GLES20.glBlendFunc(
                        GlConstants.BLENDING_FACTORS.get(blending.getSourceFactorColor()),
                        GlConstants.BLENDING_FACTORS.get(blending.getDestinationFactorColor()));
            } else {
                GLES20.glBlendEquationSeparate(
                        GlConstants.BLENDING_EQUATIONS.get(blending.getEquationColor()),
                        GlConstants.BLENDING_EQUATIONS.get(blending.getEquationAlpha()));
                GLES20.glBlendFuncSeparate(
                        GlConstants.BLENDING_FACTORS.get(blending.getSourceFactorColor()),
                        GlConstants.BLENDING_FACTORS.get(blending.getDestinationFactorColor()),
                        GlConstants.BLENDING_FACTORS.get(blending.getSourceFactorAlpha()),
                        GlConstants.BLENDING_FACTORS.get(blending.getDestinationFactorAlpha())
                );
            }
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    protected void loadGLData() {
        // Models load before textures, then the overlay initializes, and only then is the scene
        // marked loaded, so a failure in any step leaves the flag unset.
        loadSceneModels();
        loadSceneTextures();

        settingsOverlay.initialize();

        scene.setLoaded(true);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        super.onSurfaceChanged(gl10, width, height);

        // The blur pass is sized from the old aspect ratio, so it is freed here and rebuilt lazily
        // by the next BlurredPassCommand.
        if(blurredRenderPass != null){
            blurredRenderPass.freeGlData();
            blurredRenderPass = null;
        }

        // 4 vertices of 5 floats each give 20 floats, which is 80 bytes in a direct native-order
        // buffer as GL requires.
        mTriangleVerticesVignette = ByteBuffer.allocateDirect(20 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // The vertices are ordered for a triangle strip: bottom-left, bottom-right, top-left,
        // top-right, at z = -5, with texture coordinates from 0 to 1.
        float[] quadWithAspectRatio = {
                -1, -1, -5, 0, 0,
                1, -1, -5, 1, 0,
                -1, 1, -5, 0, 1,
                1, 1, -5, 1, 1
        };

        ((Buffer) mTriangleVerticesVignette.put(quadWithAspectRatio)).position(0);

        // The scene receives the sizes stored by the base class call above.
        scene.updateViewportSize(screenWidth, screenHeight);
    }

    protected void loadSceneModels(){
        // Old GL resources are freed before the list is cleared, so a reload does not leave them
        // allocated.
        for(FullModel model : models){
            model.freeGLResources();
        }

        models.clear();

        for(Mesh mesh : scene.getMeshes()){
            Log.d(TAG, "Loading model " + mesh.getFileName());

            // The id equals the index the model is about to take in models, which drawMesh relies
            // on.
            mesh.setId(models.size());

            String path = "models/" + mesh.getFileName();
            FullModel fullModel = FullModel.loadModel(null, mWallpaper.getContext(), path);
            models.add(fullModel);
        }

        // Loaded after the scene meshes and kept outside the models list, so no mesh id can point
        // to it.
        fmVignette = FullModel.loadModel(fmVignette, mWallpaper.getContext(), "models/vignette-round-vntao");
    }

    protected void loadSceneTextures(){
        for (Integer texture : textures) {
            unloadTexture(texture);
        }
        textures.clear();

        for(Texture texture : scene.getTextures()){
            // The id is set before the filter check, so a texture whose filters do not map gets an
            // id but no list entry, and every later texture's id is one higher than its list
            // index.
            texture.setId(textures.size());

            TextureFormat format = texture.getFormat();
            String fileName = "textures/" + texture.getFileName();

            Integer minFilter = GlConstants.TEXTURE_FILTERING.get(texture.getMinFilter());
            Integer magFilter = GlConstants.TEXTURE_FILTERING.get(texture.getMagFilter());

            // Wrapping is a boolean, true only for CLAMP_TO_EDGE.
            boolean wrap = texture.getWrapping() == TextureWrapping.CLAMP_TO_EDGE;

            Log.d(TAG, "Loading texture " + fileName);
            // Textures whose min or mag filter has no GL mapping are not loaded and add nothing to
            // the list.
            if (minFilter != null && magFilter != null) {
                int glTexture = -1;
                if (format == TextureFormat.RGBA8 || format == TextureFormat.RGB8) {
                    glTexture = getGLLoader().loadTexture(fileName, wrap);
                } else if(format == TextureFormat.RGB16F){
                    // The last argument is the channel count: 3 here and 4 for RGBA16F.
                    glTexture = getGLLoader().loadFp16Texture(fileName, texture.getWidth(), texture.getHeight(), minFilter, magFilter, wrap, 3);
                } else if(format == TextureFormat.RGBA16F){
                    glTexture = getGLLoader().loadFp16Texture(fileName, texture.getWidth(), texture.getHeight(), minFilter, magFilter, wrap, 4);
                } else if(format == TextureFormat.RGB32F || format == TextureFormat.RGBA32F) {
                    //not implemented
                } else if (format == TextureFormat.ASTC) {
                    // Uses the low-precision ASTC decode only when the driver reports the
                    // decode-mode extension.
                    boolean hasDecodeMode = mGLExtensions.contains("GL_EXT_texture_compression_astc_decode_mode");
                    getGLLoader().setAstcLowPrecisionDecode(hasDecodeMode);

                    if (!fileName.endsWith(".astc")) {
                        fileName += ".astc";
                    }

                    // A mipmap count of 0 picks the overload without a level count.
                    if (texture.getMipmaps() == 0) {
                        glTexture = getGLLoader().loadAstcRgbaTexture(fileName, wrap);
                    } else {
                        glTexture = getGLLoader().loadAstcRgbaTexture(fileName, texture.getMipmaps(), wrap);
                    }
                }

                textures.add(glTexture);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Timers advance before the base frame draws, so the commands for this frame see the
        // current time.
        scene.updateTimers(lastFrameTime);
        super.onDrawFrame(gl10);
    }

    /**
     * Depends on the quad buffer created in onSurfaceChanged, and the caller must have called use
     * on the shader first.
     */
    protected void drawFullScreenQuad(IDiffuseShader shader) {
        Matrix.setLookAtM(mVMatrix, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 10.0f, 0.0f, 1.0f, 0.0f);

        // interleaved quad: 3 position floats followed by 2 texture coordinate floats
        ((Buffer) mTriangleVerticesVignette).position(0);
        // The stride of 20 bytes is 5 floats; after position(3) the same buffer starts at the
        // first texture coordinate, byte 12.
        GLES20.glVertexAttribPointer(shader.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, 20, mTriangleVerticesVignette);
        ((Buffer) mTriangleVerticesVignette).position(3);
        GLES20.glEnableVertexAttribArray(shader.getRm_Vertex());
        GLES20.glVertexAttribPointer(shader.getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false, 20, mTriangleVerticesVignette);
        GLES20.glEnableVertexAttribArray(shader.getRm_TexCoord0());

        // The projection uses mOrthoMatrix; the view matrix set above is not uploaded here.
        GLES20.glUniformMatrix4fv(shader.getView_proj_matrix(), 1, false, mOrthoMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }
}
