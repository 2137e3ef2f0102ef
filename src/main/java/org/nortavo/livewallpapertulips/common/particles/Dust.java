package org.nortavo.livewallpapertulips.common.particles;

import android.opengl.GLES20;

import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.RendererWithExposedMethods;
import org.nortavo.livewallpapertulips.common.particles.shaders.PointSpriteScaledColoredShader;

import java.util.Random;

/**
 * Floating dust: particlesCount copies of a point patch model, placed once at random in the
 * sceneSize box centred at the config offsets. Over one dustSpeed cycle each copy circles once
 * around its start in x and y and rises through the box height, wrapping from top to bottom; it
 * fades out near both ends so the wrap is not seen. Each copy also flickers over
 * dustFlickerSpeed with its own phase offset.
 */
public class Dust {

    private static final float TWO_PI = 6.283185f;
    /** Radius of the drift circle as a fraction of the box's smaller horizontal side. */
    private static final float DRIFT_RADIUS = 0.1f;

    private final RendererWithExposedMethods renderer;
    private final DustConfig config;
    private final float[] baseX;
    private final float[] baseY;
    /** Start height as a 0..1 fraction of the box height. */
    private final float[] baseZ;
    /** Per-copy 0..1 offsets of the drift and flicker phases. */
    private final float[] driftOffset;
    private final float[] flickerOffset;

    private float driftPhase;
    private float flickerPhase;
    private float screenSize;

    public Dust(RendererWithExposedMethods renderer, DustConfig config) {
        this.renderer = renderer;
        this.config = config;
        int count = config.particlesCount;
        baseX = new float[count];
        baseY = new float[count];
        baseZ = new float[count];
        driftOffset = new float[count];
        flickerOffset = new float[count];
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            baseX[i] = config.offsetX + (random.nextFloat() - 0.5f) * config.sceneSize.x;
            baseY[i] = config.offsetY + (random.nextFloat() - 0.5f) * config.sceneSize.y;
            baseZ[i] = random.nextFloat();
            driftOffset[i] = random.nextFloat();
            flickerOffset[i] = random.nextFloat();
        }
    }

    /**
     * Advances both phases by the time since lastFrameTime; skipped when lastFrameTime is not set
     * yet or lies ahead of currentTimeMillis.
     */
    public void updateTimers(long currentTimeMillis, long lastFrameTime) {
        long delta = currentTimeMillis - lastFrameTime;
        if (lastFrameTime <= 0 || delta < 0) {
            return;
        }
        if (config.dustSpeed > 0) {
            driftPhase = (driftPhase + (float) delta / config.dustSpeed) % 1.0f;
        }
        if (config.dustFlickerSpeed > 0) {
            flickerPhase = (flickerPhase + (float) delta / config.dustFlickerSpeed) % 1.0f;
        }
    }

    /**
     * The point size uniform is spriteSize times this side, in pixels.
     */
    public void updateScreenSize(int minScreenSide) {
        screenSize = minScreenSide;
    }

    /**
     * Draws every copy as GL_POINTS with additive blending and depth writes off. The view and
     * projection matrices must be current in the renderer. Depth writes and blending are
     * restored to on and off afterwards.
     */
    public void drawParticles(PointSpriteScaledColoredShader shader, FullModel model) {
        shader.use();
        model.bindBuffers();
        GLES20.glEnableVertexAttribArray(shader.getRm_Vertex());
        GLES20.glVertexAttribPointer(shader.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
        renderer.setTexture2D(0, model.getDiffuseID(), shader.getsTexture());
        GLES20.glUniform1f(shader.getThickness(), config.spriteSize * screenSize);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        GLES20.glDepthMask(false);

        float radius = DRIFT_RADIUS * Math.min(config.sceneSize.x, config.sceneSize.y);
        float scale = config.modelScale;
        for (int i = 0; i < baseX.length; i++) {
            float angle = TWO_PI * (driftPhase + driftOffset[i]);
            float height = (baseZ[i] + driftPhase) % 1.0f;
            float x = baseX[i] + (float) Math.cos(angle) * radius;
            float y = baseY[i] + (float) Math.sin(angle) * radius;
            float z = config.offsetZ + (height - 0.5f) * config.sceneSize.z;
            float flicker = 0.5f + 0.5f * (float) Math.sin(TWO_PI * (flickerPhase + flickerOffset[i]));
            float alpha = flicker * (float) Math.sin(Math.PI * height);

            renderer.calculateMVPMatrix(x, y, z, 0, 0, 0, scale, scale, scale);
            GLES20.glUniformMatrix4fv(shader.getView_proj_matrix(), 1, false, renderer.getMVPMatrix(), 0);
            GLES20.glUniform4f(shader.getColor(), config.color.r, config.color.g, config.color.b, alpha);
            GLES20.glDrawElements(GLES20.GL_POINTS, model.getNumIndeces() * 3, GLES20.GL_UNSIGNED_SHORT, 0);
        }
        renderer.checkGlError("Dust drawParticles");

        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
