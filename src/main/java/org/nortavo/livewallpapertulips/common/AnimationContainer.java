package org.nortavo.livewallpapertulips.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex keyframe animation. Keyframes are assets "&lt;path&gt;-0.bin" .. "&lt;path&gt;-(n-1).bin", each
 * the same number of little-endian floats; animate blends them into one client-side buffer.
 */
public class AnimationContainer {

    private float[][] keyframes;
    private FloatBuffer buffer;
    private int stride;

    /**
     * @param texCoords each vertex is x, y, z, u, v and the uv of the first keyframe is kept
     *                  as it is; otherwise a vertex is x, y, z
     */
    public void loadKeyframes(Context context, boolean texCoords, String path, int count) {
        stride = texCoords ? 5 : 3;
        keyframes = new float[count][];
        for (int i = 0; i < count; i++) {
            String name = path + "-" + i + ".bin";
            try (InputStream in = context.getAssets().open(name)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int len;
                while ((len = in.read(chunk)) != -1) {
                    bytes.write(chunk, 0, len);
                }
                FloatBuffer floats = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN)
                        .asFloatBuffer();
                keyframes[i] = new float[floats.remaining()];
                floats.get(keyframes[i]);
            } catch (IOException e) {
                throw new RuntimeException("Could not read keyframe " + name, e);
            }
        }
        buffer = ByteBuffer.allocateDirect(keyframes[0].length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(keyframes[0]).position(0);
    }

    /**
     * @param t           progress 0..1 through the keyframes
     * @param interpolate blend between the two keyframes around t, else show the earlier one
     * @param loop        the last keyframe blends back into the first, so t = 1 equals t = 0
     */
    public void animate(float t, boolean interpolate, boolean loop) {
        int count = keyframes.length;
        float position = Math.max(0, Math.min(1, t)) * (loop ? count : count - 1);
        int index = (int) position;
        float k = interpolate ? position - index : 0;
        float[] from = keyframes[index % count];
        float[] to = keyframes[loop ? (index + 1) % count : Math.min(index + 1, count - 1)];
        float[] first = keyframes[0];
        for (int i = 0; i < from.length; i++) {
            boolean uv = i % stride >= 3;
            buffer.put(i, uv ? first[i] : from[i] + (to[i] - from[i]) * k);
        }
        buffer.position(0);
    }

    /**
     * @return the animated vertices, stride floats each
     */
    public FloatBuffer getBuffer() {
        return buffer;
    }
}
