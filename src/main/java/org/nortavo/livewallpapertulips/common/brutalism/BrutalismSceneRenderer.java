/*
 * Renders the brutalism wallpaper scene and draws a clock over it. Most public setters write
 * straight into the scene's settings. The clock font, scale and time format are kept in fields
 * instead, and copied into the time texture when the GL surface is created or resized. The scene's
 * color mode chooses GLSL snippets that are attached to the Diffuse shader's fragment stage when
 * that shader is built. Each frame, drawObjects refreshes the quality and blur flags, and a
 * DrawClockCommand in the command stream triggers the 2D clock pass.
 */
package org.nortavo.livewallpapertulips.common.brutalism;

import android.content.Context;
import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.nortavo.brutalism.BrutalismScene;
import org.nortavo.brutalism.DrawClockCommand;
import org.nortavo.engine.commands.Command;
import org.nortavo.livewallpapertulips.common.ClockOverlay;
import org.nortavo.livewallpapertulips.common.ColorMode;
import org.nortavo.livewallpapertulips.common.IWallpaper;
import org.nortavo.livewallpapertulips.common.ShaderInputs;
import org.nortavo.livewallpapertulips.common.ShaderPreprocessing;
import org.nortavo.livewallpapertulips.common.TimeFormat;
import org.nortavo.livewallpapertulips.common.TimeTexture;
import org.nortavo.livewallpapertulips.common.brutalism.shaders.DiffuseShader;
import org.nortavo.livewallpapertulips.common.helpers.FontHelper;
import org.nortavo.livewallpapertulips.common.scene.SceneRenderer;

public class BrutalismSceneRenderer extends SceneRenderer<BrutalismScene> {

  protected String clockFontName = "";
  protected float clockScale = 1.0f;
  protected TimeFormat clockTimeFormat = TimeFormat.Time24h;

  private boolean bBlurredLock = true;
  public BrutalismSceneRenderer(Context context, IWallpaper wallpaper) {
    super(context, wallpaper);
  }

  @Override
  protected BrutalismScene createScene() {
    return new BrutalismScene();
  }

  protected ShaderPreprocessing[] getFragmentPreprocessing(boolean useFragColor) {
    String pixelColor = useFragColor ? "fragColor" : "gl_FragColor";
    switch(scene.getSettings().getColorMode()) {
      case HighContrast:
        // boosts saturation by scaling chroma in YUV space
        return new ShaderPreprocessing[] {
            new ShaderPreprocessing("/*UNIFORMS*/",
                "const mat3 rgb_to_yuv = mat3(\n" +
                "  vec3(0.2126, -0.099991, 0.615),\n" +
                "  vec3(0.7152, -0.33609, -0.55861),\n" +
                "  vec3(0.0722, 0.436, -0.05639)\n" +
                ");\n" +
                "const mat3 yuv_to_rgb = mat3(\n" +
                "  vec3(1.0, 1.0, 1.0),\n" +
                "  vec3(0.0, -0.21482, 2.12798),\n" +
                "  vec3(1.28033, -0.38059, 0.0)\n" +
                ");\n" +
                "vec4 vibrance(in vec4 color, in float v) {\n" +
                "  vec3 yuv = rgb_to_yuv * color.rgb;\n" +
                "  yuv.gb *= v;\n" +
                "  return vec4(yuv_to_rgb * yuv, color.a);\n" +
                "}\n"),
            new ShaderPreprocessing("/*POST_FRAGMENT*/", pixelColor + " = vibrance(" + pixelColor + ", 2.2);"),
        };
      // Contrast 0.9 with no brightness shift pulls channels toward 0.5, so 1.0 becomes 0.95 and
      // 0.0 becomes 0.05.
      case LowContrast:
        return new ShaderPreprocessing[] {
            new ShaderPreprocessing("/*UNIFORMS*/",
                "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                "{\n" +
                "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                "}\n"),
            new ShaderPreprocessing("/*POST_FRAGMENT*/",  pixelColor + " = brightnessContrast(" + pixelColor + ", 0.0, 0.9);"),
        };

      // A white pixel becomes 1.15 after brightnessContrast (0.5 * 0.9 + 0.5 + 0.2), stays 1.15 as
      // luma, and is then tinted to (0.851, 0.6325, 0.345).
      case Sepia:
        return new ShaderPreprocessing[] {
            new ShaderPreprocessing("/*UNIFORMS*/",
                "vec4 grayscale(in vec4 color) {\n" +
                "  float y = 0.299 * color.r + 0.587 * color.g + 0.114 * color.b;\n" +
                "  return vec4(y, y, y, color.a);\n" +
                "}\n" +
                "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                "{\n" +
                "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                "}\n"),
            new ShaderPreprocessing("/*POST_FRAGMENT*/", pixelColor + " = vec4(0.74, 0.55, 0.3, 1.0) * grayscale(brightnessContrast(" + pixelColor + ", 0.2, 0.9));"),
        };
      // Brightness +0.15 and contrast 1.4 are applied before the luma conversion, so mid gray 0.5
      // becomes 0.65.
      case Grayscale:
        return new ShaderPreprocessing[] {
            new ShaderPreprocessing("/*UNIFORMS*/",
                "vec4 grayscale(in vec4 color) {\n" +
                "  float y = 0.299 * color.r + 0.587 * color.g + 0.114 * color.b;\n" +
                "  return vec4(y, y, y, color.a);\n" +
                "}\n" +
                "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                "{\n" +
                "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                "}\n"),
            new ShaderPreprocessing("/*POST_FRAGMENT*/", pixelColor + " = grayscale(brightnessContrast(" + pixelColor + ", 0.15, 1.4));"),
        };
      // After the contrast boost, each channel snaps to the nearest multiple of 1/6. For example,
      // 0.4 becomes (0.4 - 0.5) * 1.9 + 0.75 = 0.56, then floor(0.56 * 6 + 0.5) / 6 = 0.5. Alpha
      // is quantized too, though 1.0 stays 1.0.
      case LimitedColors:
        return new ShaderPreprocessing[] {
            new ShaderPreprocessing("/*UNIFORMS*/",
                "vec4 reduceColors(in vec4 color, in float colors) {\n" +
                "  return floor(color * colors + 0.5) / colors;\n" +
                "}\n" +
                "vec4 brightnessContrast(in vec4 inColor, in float brightness, in float contrast)\n" +
                "{\n" +
                "  return vec4((inColor.rgb - 0.5) * contrast + 0.5 + brightness, inColor.a);\n" +
                "}\n"),
            new ShaderPreprocessing("/*POST_FRAGMENT*/", pixelColor + " = reduceColors(brightnessContrast(" + pixelColor + ", 0.25, 1.9), 6.0);"),
        };
      case Normal:
      default:
        return new ShaderPreprocessing[] {
        };
    }
  }

  /**
   * Only the name "Diffuse" yields a shader; any other name returns null. The color-mode snippets
   * are read from the scene settings at this call, so a mode set later does not reach a shader
   * already built.
   */
  @Override
  protected ShaderInputs createShader(String name) {
    ShaderPreprocessing[] fragmentPreprocessing = getFragmentPreprocessing(false);

    if (name.equals("Diffuse")) {
      return new DiffuseShader(null, fragmentPreprocessing);
    }

    return null;
  }

  @Override
  protected void loadSceneTextures() {
    super.loadSceneTextures();

    // Allocates the clock texture at 384 by 128 after the base class has loaded the scene's own
    // textures.
    timeTexture.initialize(384, 128);

    clockOverlay.initBuffer();
  }

  protected TimeTexture timeTexture = new TimeTexture();
  protected ClockOverlay clockOverlay = new ClockOverlay(this);

  /**
   * After the base setup, moves the scene to its next camera or room. It then pushes the stored
   * font and time format into the time texture and forces a redraw with update(true).
   */
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    super.onSurfaceCreated(gl, config);

    scene.nextCameraOrRoom();
    timeTexture.typeface = FontHelper.getClockTypeface(clockFontName, mContext);
    timeTexture.timeFormat = clockTimeFormat;
    timeTexture.update(true);
  }

  /**
   * Repeats the clock setup so that a font or format stored by the setters takes effect on the
   * next resize.
   */
  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    super.onSurfaceChanged(gl, width, height);

    timeTexture.typeface = FontHelper.getClockTypeface(clockFontName, mContext);
    timeTexture.timeFormat = clockTimeFormat;
    timeTexture.update(true);
  }

  /**
   * Disabled commands are skipped; of the enabled ones, only DrawClockCommand is acted on here.
   */
  @Override
  protected void processCustomCommand(Command command) {
    if (!command.getEnabled()) {
      return;
    }
    if (command instanceof DrawClockCommand) {
      processDrawClock();
    }
  }

  protected void processDrawClock() {
    if (isLockScreenVisible()) {
      return;
    }
    timeTexture.update();

    // drawing clock on 2 d
    float ratio = getScreenRatio();

    clockOverlay.setRatio(ratio);
    clockOverlay.setOffsetY(0.3f);
    // Landscape screens (ratio above 1) use a base size of 0.45 and others 0.85, scaled by the
    // font's size factor. A ratio of 0.5 with clockScale 1.2 gives 1.02.
    clockOverlay.setSize((ratio > 1 ? 0.45f : 0.85f) * clockScale);

    // Depth testing and depth writes are turned off and alpha blending on, so the clock is blended
    // over the finished scene instead of being depth-tested against it.
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    GLES20.glDepthMask(false);

    // Clears the buffer bindings left by the scene pass before the overlay draws from its own
    // buffer.
    unbindBuffers();

    shaderDiffuseNoPreprocessing.use();
    clockOverlay.draw(shaderDiffuseNoPreprocessing, timeTexture.getTextureId());
  }

  /**
   * Refreshes the flags each frame before drawing: low quality follows the battery state and blur
   * follows isBlurredMode.
   */
  @Override
  protected void drawObjects() {
    scene.getSettings().setLowQuality(isLowBattery());
    scene.getSettings().setBlurred(isBlurredMode());

    super.drawObjects();
  }

  public void setDrawVignette(boolean vignette) {
    scene.getSettings().setVignette(vignette);
  }

  public void setClockEnabled(boolean enabled) {
    scene.getSettings().setClock(enabled);
  }

  public void setSpeed(float speed) {
    scene.getSettings().setCameraPeriod(speed);
  }

  /**
   * Stores only the name and its size factor; the typeface is reloaded on the next surface
   * creation or change.
   */
  public void setClockFont(String font) {
    clockFontName = font;
    clockScale = FontHelper.getFontSize(font);
  }

  public void setTimeFormat(TimeFormat format) {
    clockTimeFormat = format;
  }

  public void setBlurredLock(boolean bBlurredLock) {
    this.bBlurredLock = bBlurredLock;
  }

  protected boolean isBlurredMode() {
    return bBlurredLock && isLockScreenVisible();
  }

  private ColorMode colorMode;

  /**
   * Maps each app-level ColorMode to the engine value of the same name; null leaves the scene's
   * mode unchanged.
   */
  public void setColorMode(ColorMode colorMode) {
    this.colorMode = colorMode;

    if (this.colorMode == ColorMode.Normal) {
      scene.getSettings().setColorMode(org.nortavo.engine.common.ColorMode.Normal);
    } else if (this.colorMode == ColorMode.HighContrast) {
      scene.getSettings().setColorMode(org.nortavo.engine.common.ColorMode.HighContrast);
    } else if (this.colorMode == ColorMode.LowContrast) {
      scene.getSettings().setColorMode(org.nortavo.engine.common.ColorMode.LowContrast);
    } else if (this.colorMode == ColorMode.Grayscale) {
      scene.getSettings().setColorMode(org.nortavo.engine.common.ColorMode.Grayscale);
    } else if (this.colorMode == ColorMode.Sepia) {
      scene.getSettings().setColorMode(org.nortavo.engine.common.ColorMode.Sepia);
    } else if (this.colorMode == ColorMode.LimitedColors) {
      scene.getSettings().setColorMode(org.nortavo.engine.common.ColorMode.LimitedColors);
    }
  }
}
