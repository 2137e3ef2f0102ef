/*
 * Holds one mesh's GPU state: a vertex buffer and an index buffer built from binary assets, plus
 * texture handles, a bounding box and a half-float flag. Loading strips ".bin" from the given
 * path, reads "<base>-indices.bin" and "<base>-strides.bin" (or "-strides-halves.bin") and uploads
 * each with GL_STATIC_DRAW. The cached path keeps the raw ByteBuffers, so a later loadModel call
 * can rebuild the GL buffers from memory without reading the assets again. freeGLResources deletes
 * the buffers and textures, and loadDataBoundingBox reads the box from a sibling "data" folder the
 * first time it is called.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FullModel {

    protected static final String TAG = "Model Loader";
	private ModelContainer model;
	private AnimationContainer shadow;
    private Point3D pointBoundingMin;
    private Point3D pointBoundingMax;
    private Point3D pointCenter;
	/**
	 * Texture handles; init sets diffuse, alpha, light map and shadow to -1, which unloadTextures
	 * treats as "nothing to delete".
	 */
	private int diffuseID;
	private int alphaID;
	private int lightMapID;
	private int normalMapID;
	private int specularMapID;
	private int shadowID;
	
	/**
	 * Only changed through the setter; init resets it to 0.
	 */
	private int strideSize;
	/**
	 * Full asset path including ".bin", stored only by the cached loader; a reload compares
	 * against it to decide whether the cached bytes still belong to the requested file.
	 */
	protected String fileName;
	
	/**
	 * GL buffer names taken from result[0] of the upload; freeGLResources sets both to -1.
	 */
	protected int bufferCoordsID;
	protected int bufferIndecesID;
	protected int numIndeces;
	
	/**
	 * Raw asset bytes kept by the cached loader for re-upload; null means the next load reads the
	 * asset again.
	 */
	protected ByteBuffer bufferCoords;
	protected ByteBuffer bufferIndices;
    private boolean halfFloats = false;

    public FullModel() {}
	
	public FullModel(Context context, String fileFull) 
	{
		init(context, fileFull, false, false);
	}
	
	public FullModel(Context context, String fileFull, Boolean cache, boolean loadVBOHalfs) 
	{
		init(context, fileFull, cache, loadVBOHalfs);
	}
	
	public void setModel(ModelContainer m) {
		model = m;
	}
	
	public ModelContainer getModel() {
		return model;
	}
	
	public void setShadow(AnimationContainer s) {
		shadow = s;
	}

	public AnimationContainer getShadow() {
		return shadow;
	}

	public void setDiffuseID(int diffuseID) {
		this.diffuseID = diffuseID;
	}
	
	public int getDiffuseID() {
		return diffuseID;
	}
	
	public void setAlphaID(int alphaID) {
		this.alphaID = alphaID;
	}
	
	public int getAlphaID() {
		return alphaID;
	}
	
	public void setLightMapID(int lightMapID) {
		this.lightMapID = lightMapID;
	}
	
	public int getLightMapID() {
		return lightMapID;
	}
	
	public void setShadowID(int shadowID) {
		this.shadowID = shadowID;
	}
	
	public int getShadowID() {
		return shadowID;
	}

	public void setBufferCoordsID(int bufferCoordsID) {
		this.bufferCoordsID = bufferCoordsID;
	}
	
	public int getBufferCoordsID() {
		return bufferCoordsID;
	}
	
	public void setBufferIndecesID(int bufferIndecesID) {
		this.bufferIndecesID = bufferIndecesID;
	}
	
	public int getBufferIndecesID() {
		return bufferIndecesID;
	}
	
	public void setNumIndeces(int numIndeces) {
		this.numIndeces = numIndeces;
	}

	public int getNumIndeces() {
		return numIndeces;
	}

    /**
     * With no instance, a new model is built on the cached path; otherwise the existing one
     * re-uploads its stored file name, so the filename argument only matters when creating.
     */
    public static FullModel loadModel(FullModel modelInstance, Context context, String filename, boolean halfs)
    {
        if (modelInstance == null)
        {
            //load new model gl resources
            modelInstance = new FullModel(context, filename, true, halfs);
        }
        else
        {
            //reload model
            modelInstance.loadModelToVBOOptimizedCached(modelInstance.getFileName(), 0, context, halfs);
        }
        return modelInstance;
    }

	public static FullModel loadModel(FullModel modelInstance, Context context, String filename)
	{
        return loadModel(modelInstance, context, filename, false);
	}


    /**
     * Buffers are loaded before the texture IDs are reset to -1 and before halfFloats is recorded,
     * so hasHalfFloats reflects loadHalfs only once init finishes.
     */
    protected void init(Context context, String fileFull, boolean cache, boolean loadHalfs) {
        if (cache)
        {
            loadModelToVBOOptimizedCached(fileFull, 0, context, loadHalfs);
        }
        else
            loadModelToVBOOptimized(fileFull, 0, context);
        diffuseID = -1;
        alphaID = -1;
        lightMapID = -1;
        shadowID = -1;
        strideSize = 0;
        halfFloats = loadHalfs;
    }
	
	public void loadModelToVBOOptimized(String filename, int vboHWFlags, Context context)
	{
		// Every ".bin" occurrence is removed, for example "m/tulip.bin" becomes "m/tulip", before
		// the suffixes are appended.
		filename = filename.replace(".bin", "");
		
		loadIndices(filename, context);
		loadStrides(filename, context, false);
	}
	
	public void loadModelToVBOOptimizedCached(String filename, int vboHWFlags, Context context, boolean loadHalfs)
	{
		String baseName = filename.replace(".bin", "");
		// A different file name drops both cached buffers so they are read from the new assets;
		// the same name keeps them and only recreates the GL buffers.
		if (fileName != null && !fileName.equals(filename)) {
			bufferCoords = null;
			bufferIndices = null;
		}
        loadIndices(baseName, context);
        loadStrides(baseName, context, loadHalfs);
		// Set after loading, so during the load fileName still holds the previous path.
		fileName = filename; 
	}

    protected void loadStrides(String filename, Context context, boolean loadHalfs) {
        // res[0] receives the GL buffer name and res[1] the byte size.
        int[] res = new int[]{0,0};
        if (loadHalfs)
            bufferCoords = loadResourceToBuffer(context, GLES20.GL_ARRAY_BUFFER, filename+"-strides-halves.bin", res, bufferCoords);
        else
            bufferCoords = loadResourceToBuffer(context, GLES20.GL_ARRAY_BUFFER, filename+"-strides.bin", res, bufferCoords);
		bufferCoordsID = res[0];
    }

    protected void loadIndices(String filename, Context context) {
        int[] res = new int[]{0,0};
        bufferIndices = loadResourceToBuffer(context, GLES20.GL_ELEMENT_ARRAY_BUFFER, filename+"-indices.bin", res, bufferIndices);
		bufferIndecesID = res[0];
		// The byte length is halved and then divided by three, for example a 600-byte index file
		// gives 600 / 2 / 3 = 100.
		numIndeces = (res[1]/2) / 3;
    }

    private String insertSubstring(String filePath, String toInsert, int insertPos)
    {
        // Splices toInsert in at insertPos, for example ("m/tulip", "/data", 1) gives
        // "m/data/tulip".
        return filePath.substring(0, insertPos) + toInsert + filePath.substring(insertPos);
    }


    public void loadDataBoundingBox(Context context)
    {
        // The box is read only once; later calls return at once.
        if (pointBoundingMin != null)
            return;

        String filename = fileName.replace(".bin", "");
        // "m/tulip.bin" becomes "m/data/tulip", and then "m/data/tulip-bb.bin" below.
        filename = insertSubstring(filename, "/data", filename.lastIndexOf("/"));

        filename += "-bb.bin";
        // 24 bytes hold six 4-byte floats read in native order.
        ByteBuffer bufferDirect = ByteBuffer.allocateDirect(24).order(ByteOrder.nativeOrder());
        FloatBuffer buffFloat = bufferDirect.asFloatBuffer();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filename);
            byte[] bytes = readFile(inputStream);
            // The float view keeps its own position, so both the byte buffer and the view are
            // rewound before reading.
            bufferDirect.put(bytes).position(0);
            buffFloat.position(0);
            pointBoundingMax = new Point3D();
            pointBoundingMin = new Point3D();

            // The file stores the maximum corner first (x, y, z), then the minimum corner.
            pointBoundingMax.x = buffFloat.get();
            pointBoundingMax.y = buffFloat.get();
            pointBoundingMax.z = buffFloat.get();
            pointBoundingMin.x = buffFloat.get();
            pointBoundingMin.y = buffFloat.get();
            pointBoundingMin.z = buffFloat.get();

        } catch (IOException e) {
            Log.d(TAG, e.getMessage()); //$NON-NLS-1$
            e.printStackTrace();
            // Returning here leaves pointCenter null, and pointBoundingMin stays null, so a later
            // call tries again.
            return;
        }

        pointCenter = new Point3D();
        // The center is the midpoint of the box, for example max x 4 and min x -2 give x 1.
        pointCenter.x = (pointBoundingMax.x + pointBoundingMin.x) / 2.0f;
        pointCenter.y = (pointBoundingMax.y + pointBoundingMin.y) / 2.0f;
        pointCenter.z = (pointBoundingMax.z + pointBoundingMin.z) / 2.0f;
    }

    public void loadModelToVBOOptimized(String filename, int vboHWFlags, GLLoader loader)
	{
		filename = filename.replace(".bin", "");
        int[] res = new int[]{0,0};
		loadResourceToBuffer(loader, GLES20.GL_ARRAY_BUFFER, filename+"-strides.bin", res);
		bufferCoordsID = res[0];
		loadResourceToBuffer(loader, GLES20.GL_ELEMENT_ARRAY_BUFFER, filename+"-indices.bin", res);
		bufferIndecesID = res[0];
		numIndeces = (res[1]/2) / 3;
	}
	
	public void freeGLResources() {
		// Both buffers are deleted together only when neither name is -1; the textures are
		// released either way.
		if (bufferCoordsID != -1 && bufferIndecesID != -1) {
			GLES20.glDeleteBuffers(2, new int[]{bufferCoordsID, bufferIndecesID}, 0);
			bufferCoordsID = -1;
			bufferIndecesID = -1;
		}
		unloadTextures();
	}
	
	/**
	 * Only diffuse, alpha, light map and shadow handles are deleted here; normal and specular map
	 * IDs are left unchanged.
	 */
	public void unloadTextures()
	{
		if (diffuseID != -1) {
			unloadTexture(diffuseID);
			diffuseID = -1;
		}
		if (alphaID != -1) {
			unloadTexture(alphaID);
			alphaID = -1;
		}
		if (lightMapID != -1) {
			unloadTexture(lightMapID);
			lightMapID = -1;
		}
		if (shadowID != -1) {
			unloadTexture(shadowID);
			shadowID = -1;
		}
	}
	
	protected void unloadTexture(int texID)
	{
		GLES20.glDeleteTextures(1, new int[] {texID}, 0);
	}

	protected void loadResourceToBuffer(GLLoader loader, int type, String filename, int[] result)
	{
		// Reads the whole file through the loader rather than from the Context assets, with no
		// local IOException handling.
		final byte[] bytes = readFile(loader.getCachedStreamForFile(filename));

		// Create and fill buffer
		ByteBuffer bufferDirect = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.LITTLE_ENDIAN);
		bufferDirect.put(bytes).position(0);
		// Both this variant and the Context variant report results the same way: result[0] is the
		// new buffer name and result[1] is the byte count.
		result[1] = bytes.length;

		final int[] buffer = new int[] {0};
		GLES20.glGenBuffers(1, buffer, 0);
		// Each step is checked right away, so a failing call throws with the file name and the
		// step in the message.
		checkGlError("loadResourceToBuffer "+filename+" -- glGenBuffers");
		result[0] = buffer[0];

		GLES20.glBindBuffer(type, buffer[0]);
		checkGlError("loadResourceToBuffer "+filename+" -- glBindBuffer");
		// The new buffer is left bound to the given target when this returns.
		GLES20.glBufferData(type, result[1], bufferDirect, GLES20.GL_STATIC_DRAW);
		checkGlError("loadResourceToBuffer "+filename+" -- glBufferData");
	}
	
	protected void loadResourceToBuffer(Context context, int type, String filename, int[] result)
	{
		InputStream inputStream = null;
		try {
			// If opening fails, the error is only logged: no buffer is created and result keeps
			// its previous values.
			inputStream = context.getAssets().open(filename);
            byte[] bytes = readFile(inputStream);
			
			// Create and fill buffer
			ByteBuffer bufferDirect = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.LITTLE_ENDIAN);
			bufferDirect.put(bytes).position(0);
			result[1] = bytes.length;

            final int[] buffer = new int[] {0};
			GLES20.glGenBuffers(1, buffer, 0);
			checkGlError("loadResourceToBuffer "+filename+" -- glGenBuffers");
			result[0] = buffer[0];
			
			GLES20.glBindBuffer(type, buffer[0]);
			checkGlError("loadResourceToBuffer "+filename+" -- glBindBuffer");
			GLES20.glBufferData(type, result[1], bufferDirect, GLES20.GL_STATIC_DRAW);
			checkGlError("loadResourceToBuffer "+filename+" -- glBufferData");
		} catch (IOException e) {
			Log.e(TAG, ""+e); //$NON-NLS-1$
		}
	}

    protected ByteBuffer loadResourceToBuffer(Context context, int type, String filename, int[] result, ByteBuffer bufferD)
    {
        try {
            // A non-null bufferD skips the asset read and uploads the bytes already in memory.
            if (bufferD == null) {
                InputStream inputStream;
                inputStream = context.getAssets().open(filename);
                byte[] bytes = readFile(inputStream);

                // Create and fill buffer
                bufferD = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.LITTLE_ENDIAN);
                bufferD.put(bytes).position(0);
                inputStream.close();
            }
            // The size comes from capacity, which for a buffer filled here equals the file length.
            result[1] = bufferD.capacity();

            final int[] buffer = new int[] {0};
            GLES20.glGenBuffers(1, buffer, 0);
            checkGlError("loadResourceToBuffer "+filename+" -- glGenBuffers");
            result[0] = buffer[0];

            GLES20.glBindBuffer(type, buffer[0]);
            checkGlError("loadResourceToBuffer "+filename+" -- glBindBuffer");
            // The data is copied from bufferD's current position, which was set to 0 when it was
            // filled.
            GLES20.glBufferData(type, result[1], bufferD, GLES20.GL_STATIC_DRAW);
            checkGlError("loadResourceToBuffer "+filename+" -- glBufferData");
        } catch (IOException e) {
            Log.e(TAG, ""+e); //$NON-NLS-1$
            // Returning null clears the caller's cached field, so the next load reads the asset
            // again.
            return null;
        }

        return bufferD;
    }


    /**
	 * Reads binary file
	 * 
	 * @param inputStream
	 * @return array of bytes with file content
	 */
    private byte[] readFile(InputStream inputStream) {
    	// Copies the stream in 1 KB chunks until read returns -1, then closes the stream.
    	ByteArrayOutputStream byteStream = new ByteArrayOutputStream(); 
    	int bufferSize = 1024; 
    	byte[] buffer = new byte[bufferSize]; 

    	// An IOException is swallowed, so the result holds only the bytes read before the failure,
    	// possibly none.
    	try { 
    	  int len = 0; 
    	  while ((len = inputStream.read(buffer)) != -1)
              byteStream.write(buffer, 0, len);

    	  byteStream.close();  
    	  inputStream.close();
    	} catch (IOException e) {} 

    	return byteStream.toByteArray();
	}
	

	protected void checkGlError(String op) {
	    int error;
	    // Drains every pending GL error, logging each one; the first error that is not
	    // GL_INVALID_FRAMEBUFFER_OPERATION throws.
	    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
	        Log.e(TAG, op + ": glError " + error);
	        // Invalid framebuffer operations are only logged
	        if (error != GLES20.GL_INVALID_FRAMEBUFFER_OPERATION)
	            throw new RuntimeException(op + ": glError " + error);
	    }
	}

	public int getStrideSize() {
		return strideSize;
	}

	public void setStrideSize(int strideSize) {
		this.strideSize = strideSize;
	}

	public int getNormalMapID() {
		return normalMapID;
	}

	public void setNormalMapID(int normalMapID) {
		this.normalMapID = normalMapID;
	}

	public int getSpecularMapID() {
		return specularMapID;
	}

	public void setSpecularMapID(int specularMapID) {
		this.specularMapID = specularMapID;
	}

	public Point3D getPointBoundingMin() {
		return pointBoundingMin;
	}

	public void setPointBoundingMin(Point3D pointBoundingMin) {
		this.pointBoundingMin = pointBoundingMin;
	}

	public Point3D getPointBoundingMax() {
		return pointBoundingMax;
	}

	public void setPointBoundingMax(Point3D pointBoundingMax) {
		this.pointBoundingMax = pointBoundingMax;
	}

	public Point3D getPointCenter() {
		return pointCenter;
	}

	public void setPointCenter(Point3D pointCenter) {
		this.pointCenter = pointCenter;
	}

    public String getFileName() {
        return fileName;
    }

    /**
     * Set by init from loadHalfs, or by the setter.
     */
    public boolean hasHalfFloats() {
        return halfFloats;
    }

    /**
     * Binds this model's vertex and index buffers so the caller can set attribute pointers and
     * draw with offsets into them.
     */
    public void bindBuffers() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.getBufferCoordsID());
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.getBufferIndecesID());
    }

    public void reloadGLBuffers() {

    }

    @Override
    public String toString() {
        // Prints only the stored file name, which is null for models loaded without caching.
        return "FullModel{" +
                fileName +
                '}';
    }

    public void setHalfFloats(boolean halfFloats) {
        this.halfFloats = halfFloats;
    }

}
