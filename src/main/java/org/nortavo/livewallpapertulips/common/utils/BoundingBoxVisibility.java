/*
 * Tests whether an axis-aligned box falls outside the camera's view. transform sets a model
 * matrix, and prepareCullingMatrix multiplies it by the renderer's current view and projection.
 * The culling methods then write the box's eight corners into a reused scratch array, move them to
 * clip space, and report the box culled when all corners lie beyond one clip plane. isModelCulled
 * refreshes the matrix itself while isBboxCulled uses whichever matrix was prepared last; the
 * arrays are shared, so calls on one instance must not overlap.
 */
package org.nortavo.livewallpapertulips.common.utils;

import android.opengl.Matrix;

import org.nortavo.livewallpapertulips.common.BoundingBox;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;

public class BoundingBoxVisibility {
  private final float[] mMVPMatrix;
  private final float[] modelMatrix;
  private final float[] viewModelMatrix = new float[16];
  /**
   * Scratch corners as x, y, z, w, overwritten in place on every test.
   */
  private final float[][] pointsBB = new float[8][4];
  private final RendererWithExposedMethods renderer;

  public BoundingBoxVisibility(RendererWithExposedMethods renderer) {
    this.mMVPMatrix = new float[16];
    this.modelMatrix = new float[16];

    this.renderer = renderer;
    // Zero-angle rotations, zero translation and unit scale leave modelMatrix as identity, so
    // boxes are tested in world coordinates until transform is called.
    Matrix.setIdentityM(modelMatrix, 0);
    Matrix.setRotateM(modelMatrix, 0, 0.f, 1.f, 0.f, 0.f);
    Matrix.rotateM(modelMatrix, 0, 0.f, 0.f, 1.f, 0.f);
    Matrix.translateM(modelMatrix, 0, 0.f, 0.f, 0.f);
    Matrix.scaleM(modelMatrix, 0, 1.f, 1.f, 1.f);
    Matrix.rotateM(modelMatrix, 0, 0.f, 1.f, 0.f, 0.f);
    Matrix.rotateM(modelMatrix, 0, 0.f, 0.f, 1.f, 0.f);
    Matrix.rotateM(modelMatrix, 0, 0.f, 0.f, 0.f, 1.f);
  }

  public boolean isModelCulled(FullModel model) {
    // bounding box check
    if (model.getPointBoundingMin() != null && model.getPointBoundingMax() != null) {
      // Corners 0 to 3 take min x and 4 to 7 max x, covering all eight min/max combinations, with
      // w = 1 so translation applies.
      pointsBB[0][0] = model.getPointBoundingMin().x;
      pointsBB[0][1] = model.getPointBoundingMin().y;
      pointsBB[0][2] = model.getPointBoundingMin().z;
      pointsBB[0][3] = 1;
      pointsBB[1][0] = model.getPointBoundingMin().x;
      pointsBB[1][1] = model.getPointBoundingMax().y;
      pointsBB[1][2] = model.getPointBoundingMin().z;
      pointsBB[1][3] = 1;
      pointsBB[2][0] = model.getPointBoundingMin().x;
      pointsBB[2][1] = model.getPointBoundingMax().y;
      pointsBB[2][2] = model.getPointBoundingMax().z;
      pointsBB[2][3] = 1;
      pointsBB[3][0] = model.getPointBoundingMin().x;
      pointsBB[3][1] = model.getPointBoundingMin().y;
      pointsBB[3][2] = model.getPointBoundingMax().z;
      pointsBB[3][3] = 1;
      pointsBB[4][0] = model.getPointBoundingMax().x;
      pointsBB[4][1] = model.getPointBoundingMin().y;
      pointsBB[4][2] = model.getPointBoundingMin().z;
      pointsBB[4][3] = 1;
      pointsBB[5][0] = model.getPointBoundingMax().x;
      pointsBB[5][1] = model.getPointBoundingMax().y;
      pointsBB[5][2] = model.getPointBoundingMin().z;
      pointsBB[5][3] = 1;
      pointsBB[6][0] = model.getPointBoundingMax().x;
      pointsBB[6][1] = model.getPointBoundingMax().y;
      pointsBB[6][2] = model.getPointBoundingMax().z;
      pointsBB[6][3] = 1;
      pointsBB[7][0] = model.getPointBoundingMax().x;
      pointsBB[7][1] = model.getPointBoundingMin().y;
      pointsBB[7][2] = model.getPointBoundingMax().z;
      pointsBB[7][3] = 1;
    } else {
      return false;
    }

    prepareCullingMatrix();
    return calculateCulling();
  }

  /**
   * Does not call prepareCullingMatrix; the result depends on the last matrix prepared.
   */
  public boolean isBboxCulled(BoundingBox bbox) {
    pointsBB[0][0] = bbox.min.x;
    pointsBB[0][1] = bbox.min.y;
    pointsBB[0][2] = bbox.min.z;
    pointsBB[0][3] = 1;
    pointsBB[1][0] = bbox.min.x;
    pointsBB[1][1] = bbox.max.y;
    pointsBB[1][2] = bbox.min.z;
    pointsBB[1][3] = 1;
    pointsBB[2][0] = bbox.min.x;
    pointsBB[2][1] = bbox.max.y;
    pointsBB[2][2] = bbox.max.z;
    pointsBB[2][3] = 1;
    pointsBB[3][0] = bbox.min.x;
    pointsBB[3][1] = bbox.min.y;
    pointsBB[3][2] = bbox.max.z;
    pointsBB[3][3] = 1;
    pointsBB[4][0] = bbox.max.x;
    pointsBB[4][1] = bbox.min.y;
    pointsBB[4][2] = bbox.min.z;
    pointsBB[4][3] = 1;
    pointsBB[5][0] = bbox.max.x;
    pointsBB[5][1] = bbox.max.y;
    pointsBB[5][2] = bbox.min.z;
    pointsBB[5][3] = 1;
    pointsBB[6][0] = bbox.max.x;
    pointsBB[6][1] = bbox.max.y;
    pointsBB[6][2] = bbox.max.z;
    pointsBB[6][3] = 1;
    pointsBB[7][0] = bbox.max.x;
    pointsBB[7][1] = bbox.min.y;
    pointsBB[7][2] = bbox.max.z;
    pointsBB[7][3] = 1;

    return calculateCulling();
  }

  private boolean calculateCulling() {
    for (int i = 0; i < 8; i++) {
      Matrix.multiplyMV(pointsBB[i], 0, mMVPMatrix, 0, pointsBB[i], 0);
    }
    // A plane culls only when every corner fails it; one corner inside breaks the loop, so a box
    // spread across different planes reports visible. Example: if all eight corners have x = 3 and
    // w = 2, every x > w holds on the right-plane pass and the box is culled.
    boolean culled = true;
    // near
    for (int i = 0; i < 8; i++) {
      // Near side uses z < 0 for every corner; no far-side test follows.
      culled = (0 > pointsBB[i][2]);
      if (!culled) {
        break;
      }
    }
    if (culled) {
      return culled;
    }
    // left right
    for (int i = 0; i < 8; i++) {
      // Left is x < -w; the later loops test right x > w, bottom y < -w and top y > w.
      culled = (pointsBB[i][0] < -pointsBB[i][3]);
      if (!culled) {
        break;
      }
    }
    if (culled) {
      return culled;
    }
    for (int i = 0; i < 8; i++) {
      culled = (pointsBB[i][0] > pointsBB[i][3]);
      if (!culled) {
        break;
      }
    }
    if (culled) {
      return culled;
    }
    // top bottom
    for (int i = 0; i < 8; i++) {
      culled = (pointsBB[i][1] < -pointsBB[i][3]);
      if (!culled) {
        break;
      }
    }
    if (culled) {
      return culled;
    }
    for (int i = 0; i < 8; i++) {
      culled = (pointsBB[i][1] > pointsBB[i][3]);
      if (!culled) {
        break;
      }
    }
    return culled;
  }

  public void prepareCullingMatrix() {
    // Reads the renderer's matrices at call time, so call again after the camera moves; the
    // product is projection times view times model.
    Matrix.multiplyMM(viewModelMatrix, 0, renderer.getViewMatrix(), 0, modelMatrix, 0);
    Matrix.multiplyMM(mMVPMatrix, 0, renderer.getProjectionMatrix(), 0, viewModelMatrix, 0);
  }

  /**
   * Angles are in degrees as android.opengl.Matrix expects; since each call post-multiplies,
   * points are rotated about z, then y, then x, then scaled, then translated.
   */
  public void transform(float px, float py, float pz, float rx, float ry, float rz, float sx, float sy, float sz) {
    Matrix.setIdentityM(modelMatrix, 0);

    //reset,
    Matrix.setRotateM(modelMatrix, 0, 0.f, 1.f, 0.f, 0.f);
    Matrix.rotateM(modelMatrix, 0, 0.f, 0.f, 1.f, 0.f);
    Matrix.translateM(modelMatrix, 0, px, py, pz);
    Matrix.scaleM(modelMatrix, 0, sx, sy, sz);
    Matrix.rotateM(modelMatrix, 0, rx, 1.f, 0.f, 0.f);
    Matrix.rotateM(modelMatrix, 0, ry, 0.f, 1.f, 0.f);
    Matrix.rotateM(modelMatrix, 0, rz, 0.f, 0.f, 1.f);
  }

}
