/*
 * Applies the filter chosen in FilterSettings to the input texture. The filter can be a LUT
 * ColorFilter, an edge-drawing ShapeFilter or a DuotoneFilter. Each call compares the setting with
 * the cached filter. A change to a known kind marks the operation dirty, and a changed ColorFilter
 * also loads its LUT bitmap. Drawing into outputTexture happens only while isDirty() reports true,
 * which GlOperation.execute also sets on new input. Any other filter value clears the cache, and
 * the input is returned unchanged.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Color;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import ly.img.android.opengl.canvas.GlCanvas;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.opengl.textures.GlTexture2;
import ly.img.android.pesdk.backend.filter.ColorFilter;
import ly.img.android.pesdk.backend.filter.DuotoneFilter;
import ly.img.android.pesdk.backend.filter.Filter;
import ly.img.android.pesdk.backend.filter.ShapeFilter;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.opengl.programs.DuotoneProgram;
import ly.img.android.pesdk.backend.opengl.programs.DuotoneProgram2;
import ly.img.android.pesdk.backend.opengl.programs.EdgeProgram;
import ly.img.android.pesdk.utils.MathUtils;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;

public class GlFilterOperation extends GlOperation {

  private GlCanvas mesh;
  /**
   * Null means no filter of a supported kind is cached; non-null values are compared with equals.
   */
  private Filter currentFilter = null;
  private GlTexture lutTexture;

  private EdgeProgram shapeProgram;

  private FilterSettings filterSettings;
  private GlFrameBufferTexture outputTexture;
  private DuotoneProgram lutProgram;
  private DuotoneProgram2 duotoneProgram;

  @Override
  public void bindStateHandler(StateHandler stateHandler) {
    // Only the settings model is kept, and its filter and intensity are read again on each apply.
    filterSettings = stateHandler.getStateModel(FilterSettings.class);
  }

  @Nullable
  @Override
  protected GlTexture2 applyOperation(GlTexture2 textureInput) {
    Filter filterValue2 = filterSettings.getFilter();

    // Check if filter has changed
    if (currentFilter == null || !currentFilter.equals(filterValue2)) {
      if (filterValue2 instanceof ColorFilter) {
        currentFilter = filterValue2;
        ColorFilter colorFilter = (ColorFilter) currentFilter;
        // The LUT bitmap is uploaded only when the ColorFilter changes, not on every frame.
        lutTexture.setBitmap(colorFilter.getLutBitmap());
        flagAsDirty();
      } else if (filterValue2 instanceof ShapeFilter || filterValue2 instanceof DuotoneFilter) {
        currentFilter = filterValue2;
        flagAsDirty();
      } else {
        currentFilter = null;
      }
    }

    if (isDirty()) {
      // The output is resized to the input before recording.
      outputTexture.changeSize(textureInput);

      if (currentFilter instanceof ColorFilter) {
        ColorFilter colorFilter = (ColorFilter) currentFilter;

        outputTexture.startRecord();

        lutProgram.setExternalTexture(textureInput.isExternalTexture());
        mesh.bindProgram(lutProgram);

        // Passes the LUT bitmap's tile layout and size from the filter to the shader.
        lutProgram.setHorizontalTileCount(colorFilter.getHorizontalTileCount());
        lutProgram.setVerticalTileCount(colorFilter.getVerticalTileCount());
        lutProgram.setTextureSize(colorFilter.getTextureSize());
        lutProgram.setIntensity(filterSettings.getFilterIntensity());

        lutProgram.setTexture(textureInput);
        lutProgram.setLutTexture(lutTexture);

        GLES20.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        mesh.unbind();
        outputTexture.stopRecord();

      } else if (currentFilter instanceof ShapeFilter) {
        outputTexture.startRecord();

        mesh.bindProgram(shapeProgram);

        // Integer division: the line width is one sixtieth of the smaller operation side, so
        // 1080x1920 gives 18. These are the operation's dimensions, not the input's.
        shapeProgram.setLineWidth(Math.min(width, height) / 60);
        shapeProgram.setWidth(width);
        shapeProgram.setHeight(height);

        shapeProgram.setTexture(textureInput);

        GLES20.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        mesh.unbind();
        outputTexture.stopRecord();
      } else if (currentFilter instanceof DuotoneFilter) {
        DuotoneFilter duotoneFilter = (DuotoneFilter) currentFilter;

        int color1 = duotoneFilter.getDarkColor();
        int color2 = duotoneFilter.getLightColor();

        outputTexture.startRecord();

        duotoneProgram.setExternalTexture(textureInput.isExternalTexture());
        mesh.bindProgram(duotoneProgram);

        // Remaps the stored 0..1 intensity to the program's -1..1 range, so the ends 0 and 1
        // become -1 and 1.
        float intensity = MathUtils.mapRange(filterSettings.getFilterIntensity(), 0, 1, -1, 1);

        duotoneProgram.setIntensity(intensity);
        // Color channels in 0..255 become 0..1 floats; for example, 255 gives 1.0 and 128 about
        // 0.502.
        duotoneProgram.setColor1(
            Color.red(color1) / 255f,
            Color.green(color1) / 255f,
            Color.blue(color1) / 255f,
            Color.alpha(color1) / 255f
        );
        duotoneProgram.setColor2(
            Color.red(color2) / 255f,
            Color.green(color2) / 255f,
            Color.blue(color2) / 255f,
            Color.alpha(color2) / 255f
        );

        duotoneProgram.setTexture(textureInput);

        GLES20.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        mesh.unbind();
        outputTexture.stopRecord();
      }
    }

    // The filtered texture is returned only when a filter is cached; otherwise the input is
    // returned as is.
    return currentFilter != null ? outputTexture : textureInput;
  }

  @Override
  protected void init() {
    mesh = new GlCanvas(GlCanvas.DEFAULT_VERTEX_COORDS, true);
    lutProgram = new DuotoneProgram();
    shapeProgram = new EdgeProgram();
    duotoneProgram = new DuotoneProgram2();

    lutTexture = new GlTexture();
    // The LUT is sampled with nearest filtering, so lookups take exact texels without blending
    // neighbors.
    lutTexture.setMinMagFilterAndWrap(GL_NEAREST, GL_NEAREST, GL_CLAMP_TO_EDGE);

    outputTexture = new GlFrameBufferTexture(width, height);
    // The output uses nearest filtering for minification and linear for magnification, and clamps
    // at the edges.
    outputTexture.setMinMagFilterAndWrap(GL_NEAREST, GL_LINEAR, GL_CLAMP_TO_EDGE);
  }

  @Override
  public void flagAsDirty() {
    super.flagAsDirty();
  }
}
