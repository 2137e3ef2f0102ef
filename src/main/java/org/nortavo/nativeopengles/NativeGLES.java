/*
 * Java side of a native library that exposes two GL extension families, fragment shading rate and
 * multisampled render to texture. testGlExtensions reads the driver's extension string and records
 * which extensions exist. updateVRS and resetVRS then route shading-rate calls to the EXT or QCOM
 * native entry point, so they do nothing until testGlExtensions has run on a thread with a current
 * GL context. The static block loads the library when the class is first initialized.
 */
package org.nortavo.nativeopengles;

import android.opengl.GLES20;

public class NativeGLES {

    public static final int MAX_SAMPLES_EXT = 0x8D57;
    public static final int RENDERBUFFER_SAMPLES_EXT = 0x8CAB;
    public static final int FRAMEBUFFER_ATTACHMENT_TEXTURE_SAMPLES_EXT = 0x8D6C;
    
    public static final int FRAMEBUFFER_INCOMPLETE_MULTISAMPLE_EXT = 0x8D56;
    /**
     * Each QCOM shading-rate token has the same value as its EXT counterpart, so one value works
     * for either native call.
     */
    public static final int GL_SHADING_RATE_1X1_PIXELS_EXT = 38566;
    public static final int GL_SHADING_RATE_1X1_PIXELS_QCOM = 38566;
    public static final int GL_SHADING_RATE_1X2_PIXELS_EXT = 38567;
    public static final int GL_SHADING_RATE_1X2_PIXELS_QCOM = 38567;
    public static final int GL_SHADING_RATE_2X1_PIXELS_EXT = 38568;
    public static final int GL_SHADING_RATE_2X1_PIXELS_QCOM = 38568;
    public static final int GL_SHADING_RATE_2X2_PIXELS_EXT = 38569;
    public static final int GL_SHADING_RATE_2X2_PIXELS_QCOM = 38569;
    public static final int GL_SHADING_RATE_1X4_PIXELS_EXT = 38570;
    public static final int GL_SHADING_RATE_4X1_PIXELS_EXT = 38571;
    public static final int GL_SHADING_RATE_4X2_PIXELS_EXT = 38572;
    public static final int GL_SHADING_RATE_4X2_PIXELS_QCOM = 38572;
    public static final int GL_SHADING_RATE_2X4_PIXELS_EXT = 38573;
    public static final int GL_SHADING_RATE_4X4_PIXELS_EXT = 38574;
    public static final int GL_SHADING_RATE_4X4_PIXELS_QCOM = 38574;
    
    /**
     * Short aliases for callers; each one also has a QCOM counterpart with the same value, so
     * updateVRS can pass it to either extension unchanged.
     */
    public static final int SHADING_RATE_1X1 = GL_SHADING_RATE_1X1_PIXELS_EXT;
    public static final int SHADING_RATE_2X1 = GL_SHADING_RATE_2X1_PIXELS_EXT;
    public static final int SHADING_RATE_4X2 = GL_SHADING_RATE_4X2_PIXELS_EXT;
    public static final int SHADING_RATE_4X4 = GL_SHADING_RATE_4X4_PIXELS_EXT;
    public static final int SHADING_RATE_2X2 = GL_SHADING_RATE_2X2_PIXELS_EXT;
    public static final int SHADING_RATE_1X2 = GL_SHADING_RATE_1X2_PIXELS_EXT;
    
    /**
     * All three flags stay false until testGlExtensions runs, so updateVRS and resetVRS make no
     * native call before then.
     */
    protected boolean bGL_QCOM_shading_rate = false;
    protected boolean bGL_EXT_multisampled_render_to_texture = false;
    protected boolean bGL_EXT_fragment_shading_rate = false;
	
    public void testGlExtensions() {
        // Each flag is a substring test on the space-separated extension list that glGetString
        // returns.
        String ext = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        bGL_QCOM_shading_rate = ext.contains("GL_QCOM_shading_rate");
        bGL_EXT_multisampled_render_to_texture = ext.contains("GL_EXT_multisampled_render_to_texture");
        bGL_EXT_fragment_shading_rate = ext.contains("GL_EXT_fragment_shading_rate");
    }

    public boolean isGL_EXT_multisampled_render_to_texture() {
        return bGL_EXT_multisampled_render_to_texture;
    }

    public void updateVRS(int shadingRate) {
        // The EXT entry point wins when both extensions are present; with neither, the shading
        // rate is left as it was.
        if (bGL_EXT_fragment_shading_rate)
            glShadingRateEXT(shadingRate);
        else if (bGL_QCOM_shading_rate)
            glShadingRateQCOM(shadingRate);
    }

    /**
     * Restores one fragment shading per pixel through whichever extension updateVRS would use.
     */
    public void resetVRS() {
        if (bGL_EXT_fragment_shading_rate)
            glShadingRateEXT(GL_SHADING_RATE_1X1_PIXELS_EXT);
        else if (bGL_QCOM_shading_rate)
            glShadingRateQCOM(GL_SHADING_RATE_1X1_PIXELS_QCOM);
    }

    public native void initialize();
    
    public native void glShadingRateEXT(int rate);
    
    public native void glShadingRateQCOM(int rate);
   
    public native void glRenderbufferStorageMultisampleEXT(
    		int target, int samples, int internalformat, int width, int height);
    
    public native void glFramebufferTexture2DMultisampleEXT(
		    int target,
		    int attachment,
		    int textarget,
		    int texture,
		    int level,
		    int samples);
    
	static {
	          // Runs once at class initialization, so the native methods are linked before any of
	          // them can be called.
	          System.loadLibrary("nativeopengles");
	}
}
