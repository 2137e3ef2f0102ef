package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads textures and model data from the app's assets. Images (.png and the like) are decoded to
 * a bitmap; .pkm files hold ETC1 data, one or more mip levels one after another, each with its
 * 16-byte PKM header. Texture calls must run on the GL thread.
 */
public class GLLoader {

    private static final int PKM_HEADER_SIZE = 16;

    private final Context context;
    private final Map<String, byte[]> cache = new HashMap<>();

    public GLLoader(Context context) {
        this.context = context;
    }

    /**
     * Loads an image texture with mipmaps.
     *
     * @param wrap true to repeat the texture past its edges, false to clamp it
     */
    public int loadTexture(String fileName, boolean wrap) {
        return loadImage(fileName, !wrap, true);
    }

    public int loadETC1Texture(String fileName) {
        return loadETC1Texture(fileName, false, false);
    }

    /**
     * Loads an ETC1 .pkm file, or an image file.
     *
     * @param clamp   clamp the texture at its edges instead of repeating it
     * @param mipmaps use every mip level that the file holds (an image gets generated ones)
     */
    public int loadETC1Texture(String fileName, boolean clamp, boolean mipmaps) {
        if (!fileName.endsWith(".pkm")) {
            return loadImage(fileName, clamp, mipmaps);
        }
        return loadPkm(fileName, clamp, mipmaps ? Integer.MAX_VALUE : 1);
    }

    /**
     * Loads a repeating ETC1 texture whose file holds the given number of mip levels.
     */
    public int loadETC1TextureWithMipmaps(String fileName, int levels) {
        return loadPkm(fileName, false, levels);
    }

    /**
     * @return a stream over the asset's bytes, which are read once and kept
     * @throws RuntimeException when the asset can't be read
     */
    public InputStream getCachedStreamForFile(String fileName) {
        return new ByteArrayInputStream(getCachedBytes(fileName));
    }

    private byte[] getCachedBytes(String fileName) {
        byte[] bytes = cache.get(fileName);
        if (bytes == null) {
            try (InputStream in = context.getAssets().open(fileName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                bytes = out.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException("Could not read asset " + fileName, e);
            }
            cache.put(fileName, bytes);
        }
        return bytes;
    }

    private int loadImage(String fileName, boolean clamp, boolean mipmaps) {
        Bitmap bitmap = BitmapFactory.decodeStream(getCachedStreamForFile(fileName));
        if (bitmap == null) {
            throw new RuntimeException("Could not decode texture " + fileName);
        }
        int textureId = genTexture(clamp, mipmaps);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (mipmaps) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        bitmap.recycle();
        return textureId;
    }

    /**
     * Reads up to maxLevels PKM images from the file and uploads them as levels 0, 1, 2...
     */
    private int loadPkm(String fileName, boolean clamp, int maxLevels) {
        ByteBuffer data = ByteBuffer.wrap(getCachedBytes(fileName)).order(ByteOrder.BIG_ENDIAN);
        int textureId = genTexture(clamp, maxLevels > 1);
        int level = 0;
        while (level < maxLevels && data.remaining() >= PKM_HEADER_SIZE) {
            int start = data.position();
            if (data.get(start) != 'P' || data.get(start + 1) != 'K' || data.get(start + 2) != 'M'
                    || data.get(start + 3) != ' ') {
                throw new RuntimeException("Not a PKM file: " + fileName);
            }
            // Magic and version take 6 bytes, the format 2, then the padded and the original
            // width and height, each a big-endian unsigned short.
            int paddedWidth = data.getShort(start + 8) & 0xffff;
            int paddedHeight = data.getShort(start + 10) & 0xffff;
            int width = data.getShort(start + 12) & 0xffff;
            int height = data.getShort(start + 14) & 0xffff;
            // ETC1 packs each 4x4 block of pixels into 8 bytes.
            int size = (paddedWidth / 4) * (paddedHeight / 4) * 8;
            if (data.remaining() < PKM_HEADER_SIZE + size) {
                throw new RuntimeException("Truncated PKM level " + level + " in " + fileName);
            }
            ByteBuffer compressed = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
            data.position(start + PKM_HEADER_SIZE);
            byte[] blocks = new byte[size];
            data.get(blocks);
            compressed.put(blocks).position(0);
            GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, level, ETC1.ETC1_RGB8_OES,
                    width, height, 0, size, compressed);
            level++;
        }
        if (level == 0) {
            throw new RuntimeException("No PKM data in " + fileName);
        }
        return textureId;
    }

    private int genTexture(boolean clamp, boolean mipmaps) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                mipmaps ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        int wrap = clamp ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
        return textures[0];
    }
}
