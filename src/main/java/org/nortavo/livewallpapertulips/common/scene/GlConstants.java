/*
 * Translates the engine's backend-neutral enums for blending, face culling, vertex attribute
 * formats, texture filtering and texture wrapping into OpenGL ES 3.0 constants. All six tables are
 * filled once in the static initializer when the class first loads, so lookups need no setup call.
 * Each table is a plain HashMap keyed by enum value, and get returns null for any key not put
 * here. The vertex table pairs each engine format with a GlVertexFormat carrying the component
 * type, component count and normalization flag.
 */
package org.nortavo.livewallpapertulips.common.scene;

import android.opengl.GLES30;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.nortavo.engine.BlendingEquation;
import org.nortavo.engine.BlendingFactor;
import org.nortavo.engine.CullFace;
import org.nortavo.engine.TextureFiltering;
import org.nortavo.engine.TextureWrapping;
import org.nortavo.engine.VertexFormat;

public class GlConstants {
    /**
     * Engine blend factor to the GL blend-factor enum, one entry per factor, for example SRC_ALPHA
     * to GL_SRC_ALPHA.
     */
    public static Map<BlendingFactor, Integer> BLENDING_FACTORS;
    /**
     * Only add, subtract and reverse subtract are mapped; any other equation looks up as null.
     */
    public static Map<BlendingEquation, Integer> BLENDING_EQUATIONS;
    /**
     * The values come from GL10, whose face constants hold the same numbers as their GLES30
     * counterparts, so they can be passed to GLES30 calls unchanged.
     */
    public static Map<CullFace, Integer> CULLING;
    /**
     * Engine vertex format to the triple a vertex attribute pointer needs, for example FLOAT3 to
     * GL_FLOAT with 3 components, not normalized.
     */
    public static Map<VertexFormat, GlVertexFormat> VERTEX_FORMATS;
    /**
     * Engine filter mode to the GL filter enum, covering plain and mipmapped modes.
     */
    public static Map<TextureFiltering, Integer> TEXTURE_FILTERING;
    /**
     * Engine wrap mode to the GL wrap enum.
     */
    public static Map<TextureWrapping, Integer> TEXTURE_WRAPPING;

    static {
        BLENDING_FACTORS = new HashMap<>();
        BLENDING_FACTORS.put(BlendingFactor.ZERO, GLES30.GL_ZERO);
        BLENDING_FACTORS.put(BlendingFactor.ONE, GLES30.GL_ONE);
        BLENDING_FACTORS.put(BlendingFactor.SRC_COLOR, GLES30.GL_SRC_COLOR);
        BLENDING_FACTORS.put(BlendingFactor.ONE_MINUS_SRC_COLOR, GLES30.GL_ONE_MINUS_SRC_COLOR);
        BLENDING_FACTORS.put(BlendingFactor.DST_COLOR, GLES30.GL_DST_COLOR);
        BLENDING_FACTORS.put(BlendingFactor.ONE_MINUS_DST_COLOR, GLES30.GL_ONE_MINUS_DST_COLOR);
        BLENDING_FACTORS.put(BlendingFactor.SRC_ALPHA, GLES30.GL_SRC_ALPHA);
        BLENDING_FACTORS.put(BlendingFactor.ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        BLENDING_FACTORS.put(BlendingFactor.DST_ALPHA, GLES30.GL_DST_ALPHA);
        BLENDING_FACTORS.put(BlendingFactor.ONE_MINUS_DST_ALPHA, GLES30.GL_ONE_MINUS_DST_ALPHA);
        // The four constant factors read the color set through glBlendColor rather than any source
        // or destination fragment value.
        BLENDING_FACTORS.put(BlendingFactor.CONSTANT_COLOR, GLES30.GL_CONSTANT_COLOR);
        BLENDING_FACTORS.put(BlendingFactor.ONE_MINUS_CONSTANT_COLOR, GLES30.GL_ONE_MINUS_CONSTANT_COLOR);
        BLENDING_FACTORS.put(BlendingFactor.CONSTANT_ALPHA, GLES30.GL_CONSTANT_ALPHA);
        BLENDING_FACTORS.put(BlendingFactor.ONE_MINUS_CONSTANT_ALPHA, GLES30.GL_ONE_MINUS_CONSTANT_ALPHA);
        BLENDING_FACTORS.put(BlendingFactor.SRC_ALPHA_SATURATE, GLES30.GL_SRC_ALPHA_SATURATE);

        BLENDING_EQUATIONS = new HashMap<>();
        BLENDING_EQUATIONS.put(BlendingEquation.ADD, GLES30.GL_FUNC_ADD);
        BLENDING_EQUATIONS.put(BlendingEquation.SUBTRACT, GLES30.GL_FUNC_SUBTRACT);
        BLENDING_EQUATIONS.put(BlendingEquation.REVERSE_SUBTRACT, GLES30.GL_FUNC_REVERSE_SUBTRACT);

        CULLING = new HashMap<>();
        CULLING.put(CullFace.BACK, GL10.GL_BACK);
        CULLING.put(CullFace.FRONT, GL10.GL_FRONT);
        CULLING.put(CullFace.FRONT_AND_BACK, GL10.GL_FRONT_AND_BACK);

        VERTEX_FORMATS = new HashMap<>();
        // Unnormalized integer components reach the shader as their plain numeric value converted
        // to float, so a byte 255 reads as 255.0.
        VERTEX_FORMATS.put(VertexFormat.UBYTE, new GlVertexFormat(GLES30.GL_UNSIGNED_BYTE, 1, false));
        VERTEX_FORMATS.put(VertexFormat.UBYTE2, new GlVertexFormat(GLES30.GL_UNSIGNED_BYTE, 2, false));
        VERTEX_FORMATS.put(VertexFormat.UBYTE3, new GlVertexFormat(GLES30.GL_UNSIGNED_BYTE, 3, false));
        VERTEX_FORMATS.put(VertexFormat.UBYTE4, new GlVertexFormat(GLES30.GL_UNSIGNED_BYTE, 4, false));

        // Signed bytes keep their sign when converted, so -3 reads as -3.0.
        VERTEX_FORMATS.put(VertexFormat.BYTE, new GlVertexFormat(GLES30.GL_BYTE, 1, false));
        VERTEX_FORMATS.put(VertexFormat.BYTE2, new GlVertexFormat(GLES30.GL_BYTE, 2, false));
        VERTEX_FORMATS.put(VertexFormat.BYTE3, new GlVertexFormat(GLES30.GL_BYTE, 3, false));
        VERTEX_FORMATS.put(VertexFormat.BYTE4, new GlVertexFormat(GLES30.GL_BYTE, 4, false));

        // Normalized unsigned components are scaled into 0.0 to 1.0, so byte 255 reads as 1.0 and
        // 128 as about 0.502; signed ones scale into -1.0 to 1.0, so 127 reads as 1.0.
        VERTEX_FORMATS.put(VertexFormat.UBYTE_NORMALIZED, new GlVertexFormat(GLES30.GL_UNSIGNED_BYTE, 1, true));
        VERTEX_FORMATS.put(VertexFormat.UBYTE2_NORMALIZED, new GlVertexFormat(GLES30.GL_UNSIGNED_BYTE, 2, true));
        VERTEX_FORMATS.put(VertexFormat.UBYTE3_NORMALIZED, new GlVertexFormat(GLES30.GL_UNSIGNED_BYTE, 3, true));
        VERTEX_FORMATS.put(VertexFormat.UBYTE4_NORMALIZED, new GlVertexFormat(GLES30.GL_UNSIGNED_BYTE, 4, true));

        VERTEX_FORMATS.put(VertexFormat.BYTE_NORMALIZED, new GlVertexFormat(GLES30.GL_BYTE, 1, true));
        VERTEX_FORMATS.put(VertexFormat.BYTE2_NORMALIZED, new GlVertexFormat(GLES30.GL_BYTE, 2, true));
        VERTEX_FORMATS.put(VertexFormat.BYTE3_NORMALIZED, new GlVertexFormat(GLES30.GL_BYTE, 3, true));
        VERTEX_FORMATS.put(VertexFormat.BYTE4_NORMALIZED, new GlVertexFormat(GLES30.GL_BYTE, 4, true));

        // Same four component counts as the byte groups, with 16-bit components.
        VERTEX_FORMATS.put(VertexFormat.USHORT, new GlVertexFormat(GLES30.GL_UNSIGNED_SHORT, 1, false));
        VERTEX_FORMATS.put(VertexFormat.USHORT2, new GlVertexFormat(GLES30.GL_UNSIGNED_SHORT, 2, false));
        VERTEX_FORMATS.put(VertexFormat.USHORT3, new GlVertexFormat(GLES30.GL_UNSIGNED_SHORT, 3, false));
        VERTEX_FORMATS.put(VertexFormat.USHORT4, new GlVertexFormat(GLES30.GL_UNSIGNED_SHORT, 4, false));

        VERTEX_FORMATS.put(VertexFormat.SHORT, new GlVertexFormat(GLES30.GL_SHORT, 1, false));
        VERTEX_FORMATS.put(VertexFormat.SHORT2, new GlVertexFormat(GLES30.GL_SHORT, 2, false));
        VERTEX_FORMATS.put(VertexFormat.SHORT3, new GlVertexFormat(GLES30.GL_SHORT, 3, false));
        VERTEX_FORMATS.put(VertexFormat.SHORT4, new GlVertexFormat(GLES30.GL_SHORT, 4, false));

        VERTEX_FORMATS.put(VertexFormat.USHORT_NORMALIZED, new GlVertexFormat(GLES30.GL_UNSIGNED_SHORT, 1, true));
        VERTEX_FORMATS.put(VertexFormat.USHORT2_NORMALIZED, new GlVertexFormat(GLES30.GL_UNSIGNED_SHORT, 2, true));
        VERTEX_FORMATS.put(VertexFormat.USHORT3_NORMALIZED, new GlVertexFormat(GLES30.GL_UNSIGNED_SHORT, 3, true));
        VERTEX_FORMATS.put(VertexFormat.USHORT4_NORMALIZED, new GlVertexFormat(GLES30.GL_UNSIGNED_SHORT, 4, true));

        VERTEX_FORMATS.put(VertexFormat.SHORT_NORMALIZED, new GlVertexFormat(GLES30.GL_SHORT, 1, true));
        VERTEX_FORMATS.put(VertexFormat.SHORT2_NORMALIZED, new GlVertexFormat(GLES30.GL_SHORT, 2, true));
        VERTEX_FORMATS.put(VertexFormat.SHORT3_NORMALIZED, new GlVertexFormat(GLES30.GL_SHORT, 3, true));
        VERTEX_FORMATS.put(VertexFormat.SHORT4_NORMALIZED, new GlVertexFormat(GLES30.GL_SHORT, 4, true));

        // Half and full float components are stored as floating point already, so the normalized
        // flag is false and GL ignores it for these types anyway.
        VERTEX_FORMATS.put(VertexFormat.HALF, new GlVertexFormat(GLES30.GL_HALF_FLOAT, 1, false));
        VERTEX_FORMATS.put(VertexFormat.HALF2, new GlVertexFormat(GLES30.GL_HALF_FLOAT, 2, false));
        VERTEX_FORMATS.put(VertexFormat.HALF3, new GlVertexFormat(GLES30.GL_HALF_FLOAT, 3, false));
        VERTEX_FORMATS.put(VertexFormat.HALF4, new GlVertexFormat(GLES30.GL_HALF_FLOAT, 4, false));

        VERTEX_FORMATS.put(VertexFormat.FLOAT, new GlVertexFormat(GLES30.GL_FLOAT, 1, false));
        VERTEX_FORMATS.put(VertexFormat.FLOAT2, new GlVertexFormat(GLES30.GL_FLOAT, 2, false));
        VERTEX_FORMATS.put(VertexFormat.FLOAT3, new GlVertexFormat(GLES30.GL_FLOAT, 3, false));
        VERTEX_FORMATS.put(VertexFormat.FLOAT4, new GlVertexFormat(GLES30.GL_FLOAT, 4, false));

        // 32-bit integer formats are mapped only unnormalized; a value such as 100000 reads as
        // 100000.0.
        VERTEX_FORMATS.put(VertexFormat.UINT, new GlVertexFormat(GLES30.GL_UNSIGNED_INT, 1, false));
        VERTEX_FORMATS.put(VertexFormat.UINT2, new GlVertexFormat(GLES30.GL_UNSIGNED_INT, 2, false));
        VERTEX_FORMATS.put(VertexFormat.UINT3, new GlVertexFormat(GLES30.GL_UNSIGNED_INT, 3, false));
        VERTEX_FORMATS.put(VertexFormat.UINT4, new GlVertexFormat(GLES30.GL_UNSIGNED_INT, 4, false));

        VERTEX_FORMATS.put(VertexFormat.INT, new GlVertexFormat(GLES30.GL_INT, 1, false));
        VERTEX_FORMATS.put(VertexFormat.INT2, new GlVertexFormat(GLES30.GL_INT, 2, false));
        VERTEX_FORMATS.put(VertexFormat.INT3, new GlVertexFormat(GLES30.GL_INT, 3, false));
        VERTEX_FORMATS.put(VertexFormat.INT4, new GlVertexFormat(GLES30.GL_INT, 4, false));

        // Each packed 2_10_10_10 type stores all four components in one 32-bit word, and ES 3.0
        // accepts these types only with size 4, hence the fixed count; normalized, an unsigned
        // 10-bit 1023 reads as 1.0 and the 2-bit 3 also as 1.0.
        VERTEX_FORMATS.put(VertexFormat.INT_1010102_NORMALIZED, new GlVertexFormat(GLES30.GL_INT_2_10_10_10_REV, 4, true));
        VERTEX_FORMATS.put(VertexFormat.UINT_1010102_NORMALIZED, new GlVertexFormat(GLES30.GL_UNSIGNED_INT_2_10_10_10_REV, 4, true));

        TEXTURE_FILTERING = new HashMap<>();
        TEXTURE_FILTERING.put(TextureFiltering.NEAREST, GLES30.GL_NEAREST);
        TEXTURE_FILTERING.put(TextureFiltering.LINEAR, GLES30.GL_LINEAR);
        // The four mipmap modes are valid only as a minification filter and sample from mipmap
        // levels, so the texture needs those levels for them to work as intended.
        TEXTURE_FILTERING.put(TextureFiltering.NEAREST_MIPMAP_NEAREST, GLES30.GL_NEAREST_MIPMAP_NEAREST);
        TEXTURE_FILTERING.put(TextureFiltering.LINEAR_MIPMAP_NEAREST, GLES30.GL_LINEAR_MIPMAP_NEAREST);
        TEXTURE_FILTERING.put(TextureFiltering.NEAREST_MIPMAP_LINEAR, GLES30.GL_NEAREST_MIPMAP_LINEAR);
        TEXTURE_FILTERING.put(TextureFiltering.LINEAR_MIPMAP_LINEAR, GLES30.GL_LINEAR_MIPMAP_LINEAR);

        TEXTURE_WRAPPING = new HashMap<>();
        // These are the three wrap modes that OpenGL ES 3.0 defines.
        TEXTURE_WRAPPING.put(TextureWrapping.CLAMP_TO_EDGE, GLES30.GL_CLAMP_TO_EDGE);
        TEXTURE_WRAPPING.put(TextureWrapping.MIRRORED_REPEAT, GLES30.GL_MIRRORED_REPEAT);
        TEXTURE_WRAPPING.put(TextureWrapping.REPEAT, GLES30.GL_REPEAT);
    }
}
