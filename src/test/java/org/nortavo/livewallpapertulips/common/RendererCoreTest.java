/*
 * Robolectric tests for the shared rendering core: BaseRenderer's call order and matrices, GL
 * version parsing, GLLoader's texture and stream loading, and FullModel loading. GLES20 is swapped
 * for RecordingGLES20 so that compressed uploads and S wrap modes can be inspected. Asset files
 * under textures/ and models/ supply fixed inputs, so the sizes and counts expected below depend
 * on those files.
 */
package org.nortavo.livewallpapertulips.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class RendererCoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearRecords() {
        RecordingGLES20.compressedLevels.clear();
        RecordingGLES20.wrapModes.clear();
    }

    /**
     * Each hook only logs its name, and drawObjects also logs lastFrameTime as it stands during
     * the draw, which shows when the renderer updates that timestamp.
     */
    private BaseRenderer recordingRenderer(List<String> calls) {
        return new BaseRenderer(context, null) {
            @Override protected void createShaders() { calls.add("createShaders"); }
            @Override protected void loadModels() { calls.add("loadModels"); }
            @Override protected void loadTextures() { calls.add("loadTextures"); }
            @Override protected void drawObjects() { calls.add("drawObjects " + lastFrameTime); }
            @Override public void freeGLResources() { }
        };
    }

    @Test
    public void surfaceCreationBuildsShadersModelsTexturesInOrderAndFramesDraw() {
        List<String> calls = new ArrayList<>();
        BaseRenderer renderer = recordingRenderer(calls);
        // The lifecycle is called by hand in GLSurfaceView's order: surface created, surface
        // changed to 200 by 100, then two frames.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 200, 100);
        renderer.onDrawFrame(null);
        long firstFrame = renderer.lastFrameTime;
        renderer.onDrawFrame(null);

        // The first draw logs 0 and the second logs the value read after the first frame, so
        // lastFrameTime is stored after drawObjects runs, not before.
        assertEquals(List.of("createShaders", "loadModels", "loadTextures", "drawObjects 0",
                "drawObjects " + firstFrame), calls);
        assertTrue(firstFrame > 0);
        // The screen ratio is width over height: 200 / 100 = 2.
        assertEquals(2f, renderer.getScreenRatio(), 0);
        assertEquals(null, renderer.getEngine());
    }

    @Test
    public void glVersionDecidesTheEsLevel() {
        // A string carrying "OpenGL ES 3.1" yields 3.1, while null or a string without that form
        // falls back to 2.0.
        assertEquals(3.1f, BaseRenderer.parseGlVersion("OpenGL ES 3.1 v1.r26p0"), 1e-6);
        assertEquals(2.0f, BaseRenderer.parseGlVersion(null), 0);
        assertEquals(2.0f, BaseRenderer.parseGlVersion("WebGL"), 0);
    }

    @Test
    public void pkmMipChainUploadsEveryLevelAtItsSize() {
        GLLoader loader = new GLLoader(context);
        loader.loadETC1TextureWithMipmaps("textures/ground1/ground.pkm", 10);

        // The ground texture is 512 square and level n is 512 >> n, so ten levels reach 1 px. ETC1
        // takes 8 bytes per 4x4 block, and levels under 4 px still take one block: level 0 is
        // 128*128*8 = 131072 bytes and level 9 is 8.
        assertEquals(10, RecordingGLES20.compressedLevels.size());
        for (int level = 0; level < 10; level++) {
            int size = 512 >> level;
            int blocks = Math.max(1, size / 4);
            assertArrayEquals(new int[]{level, size, size, blocks * blocks * 8},
                    RecordingGLES20.compressedLevels.get(level));
        }
        // The single texture sets one wrap mode, and it repeats.
        assertEquals(List.of(GLES20.GL_REPEAT), RecordingGLES20.wrapModes);
    }

    @Test
    public void pkmWithoutMipmapsUploadsOnlyItsFirstLevelAndClampsWhenAsked() {
        GLLoader loader = new GLLoader(context);
        loader.loadETC1Texture("textures/normal-blur.pkm", true, false);
        loader.loadETC1Texture("textures/normal-blur.pkm", false, true);

        // The first call uploads one 64 px level of 16*16*8 = 2048 bytes. The second uploads seven
        // levels, 64 down to 1 px. The first call clamps and the second repeats.
        assertEquals(1 + 7, RecordingGLES20.compressedLevels.size());
        assertArrayEquals(new int[]{0, 64, 64, 16 * 16 * 8}, RecordingGLES20.compressedLevels.get(0));
        assertEquals(List.of(GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_REPEAT), RecordingGLES20.wrapModes);
    }

    @Test
    public void imagesGoThroughTheBitmapPathAndBadFilesFail() {
        GLLoader loader = new GLLoader(context);
        // A .png given to loadETC1Texture goes through the bitmap path, so no compressed level is
        // recorded; an id above zero means a texture was created.
        assertTrue(loader.loadETC1Texture("textures/stone.png") > 0);
        assertTrue(loader.loadTexture("textures/settings.png", true) > 0);
        assertEquals(0, RecordingGLES20.compressedLevels.size());

        // A mip chain asked for from a png throws RuntimeException, and so does a file that does
        // not exist.
        assertThrows(RuntimeException.class,
                () -> loader.loadETC1TextureWithMipmaps("textures/stone.png", 1));
        assertThrows(RuntimeException.class, () -> loader.loadETC1Texture("textures/none.pkm"));
    }

    @Test
    public void fullModelCountsTrianglesFromItsIndexFile() {
        FullModel leaf = new FullModel(context, "models/leaf");
        // The 2 triangles match the 12-byte index file read below, at 3 shorts of 2 bytes each per
        // triangle; the diffuse id stays -1 until a texture is loaded.
        assertEquals(2, leaf.getNumIndeces());
        assertEquals(-1, leaf.getDiffuseID());

        FullModel particles = FullModel.loadModel(null, context, "models/particles_20");
        assertEquals(7, particles.getNumIndeces());
        assertEquals("models/particles_20", particles.getFileName());
        particles.loadDataBoundingBox(context); // it has no bounding box file
        // Without a bounding box file the point centre stays null instead of the load failing.
        assertEquals(null, particles.getPointCenter());

        FullModel missing = new FullModel(context, "models/none");
        // A model whose files do not exist reports 0 triangles instead of throwing.
        assertEquals(0, missing.getNumIndeces());
    }

    @Test
    public void cachedStreamsServeTheSameBytesTwice() throws Exception {
        GLLoader loader = new GLLoader(context);
        // The second stream still yields all 12 bytes, so each call hands back a stream readable
        // from the start, not the drained one.
        byte[] first = loader.getCachedStreamForFile("models/leaf-indices.bin").readAllBytes();
        byte[] second = loader.getCachedStreamForFile("models/leaf-indices.bin").readAllBytes();
        assertEquals(12, first.length);
        assertArrayEquals(first, second);

        FullModel model = new FullModel();
        // Loading through a GLLoader gives the same 2-triangle count as the FullModel constructor.
        model.loadModelToVBOOptimized("models/leaf.bin", 0, loader);
        assertEquals(2, model.getNumIndeces());
    }

    @Test
    public void mvpMatrixTranslatesScalesAndRotatesTheModel() {
        BaseRenderer renderer = recordingRenderer(new ArrayList<>());
        // The result pins the argument meaning and order. (1,0,0) is scaled by 2 to (2,0,0),
        // turned 90 degrees about z to (0,2,0), then moved by 10 along x to (10,2,0).
        renderer.calculateMVPMatrix(10, 0, 0, 0, 0, 90, 2, 2, 2);
        float[] point = new float[4];
        android.opengl.Matrix.multiplyMV(point, 0, renderer.getMVPMatrix(), 0,
                new float[]{1, 0, 0, 1}, 0);
        assertArrayEquals(new float[]{10, 2, 0, 1}, point, 1e-4f);
    }
}
