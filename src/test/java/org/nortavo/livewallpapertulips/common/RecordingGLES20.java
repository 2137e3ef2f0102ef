package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Records the texture uploads and wrap modes that the code under test asks GL for.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {

    /**
     * One entry per compressed level: {level, width, height, imageSize}.
     */
    public static final List<int[]> compressedLevels = new ArrayList<>();
    public static final List<Integer> wrapModes = new ArrayList<>();

    @Implementation
    protected static void glCompressedTexImage2D(int target, int level, int internalformat,
                                                 int width, int height, int border, int imageSize,
                                                 Buffer data) {
        compressedLevels.add(new int[]{level, width, height, imageSize});
    }

    @Implementation
    protected static void glTexParameteri(int target, int pname, int param) {
        if (pname == GLES20.GL_TEXTURE_WRAP_S) {
            wrapModes.add(param);
        }
    }
}
