/*
 * Draws the input texture onto a quad that covers the whole viewport. GlScreenOperation decides
 * the target: either the framebuffer texture it passes in, or, when rendering directly, whatever
 * target is currently bound. init builds the mesh and shader program once. Each renderFrame resets
 * the quad corners, uploads them, binds the program and texture, draws, and unbinds. It returns
 * the output texture only when it recorded into it.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.opengl.GLES20;

import androidx.annotation.Nullable;

import ly.img.android.opengl.canvas.GlCanvas;
import ly.img.android.opengl.programs.GlDefaultProgram;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture2;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import static android.opengl.GLES20.GL_TRIANGLE_STRIP;

public class GlCameraDrawOperation extends GlScreenOperation {

  private GlCanvas mesh;
  private GlDefaultProgram program;

  /**
   * ----------WebGL-Space----------
   * (-1,1)               (1,1)
   *   -------------------
   * 2 0                 1         |
   * |                             |
   * v                             |
   * ^                             |
   * |                             |
   * 3 2                 3         |
   *   -------------------
   * (-1,-1)              (1, -1)
   * ----------/WebGL-Space---------
   */
  private float[] vertexBuffer = new float[8];

  /**
   * Each vertex is x, y, u, v, listed in strip order: top-left, bottom-left, top-right,
   * bottom-right. The top vertices take v 0 and the bottom ones take v 1.
   */
  private float[] quadData = new float[]{
      -1, 1, 0, 0,   // 0
      -1, -1, 0, 1,   // 2
      1, 1, 1, 0,   // 1
      1, -1, 1, 1,   // 3
  };

  @Override
  protected void init() {
    mesh = new GlCanvas(quadData, false);
    program = new GlDefaultProgram();
  }

  @Nullable
  @Override
  protected GlTexture2 renderFrame(GlTexture2 inputTexture, boolean renderToTexture, GlFrameBufferTexture outputTexture) {
    if (renderToTexture) {
      outputTexture.startRecord();
    }

    // Picks external-texture sampling or normal 2D sampling to match the input.
    program.setExternalTexture(inputTexture.isExternalTexture());
    // The stride is four floats, so indices 0, 4, 8 and 12 are the x values and 1, 5, 9 and 13 are
    // the y values. Each frame they are set back to the full-viewport corners.
    vertexBuffer[0] = quadData[0] = -1;
    vertexBuffer[1] = quadData[1] = 1;
    vertexBuffer[2] = quadData[4] = -1;
    vertexBuffer[3] = quadData[5] = -1;
    vertexBuffer[4] = quadData[8] = 1;
    vertexBuffer[5] = quadData[9] = 1;
    vertexBuffer[6] = quadData[12] = 1;
    vertexBuffer[7] = quadData[13] = -1;

    // The mesh must get the rewritten array before bindProgram, so the draw uses these positions.
    mesh.setVertices(quadData);

    mesh.bindProgram(program);
    program.setTexture(inputTexture);

    // A four-vertex strip gives triangles 0-1-2 and 1-2-3, which together cover the quad.
    GLES20.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

    mesh.unbind();

    // In direct mode no texture holds the result, so the caller gets null.
    if (!renderToTexture) {
      return null;
    } else {
      outputTexture.stopRecord();
      return outputTexture;
    }
  }

  /**
   * The draw reads no settings, so there is nothing to bind.
   */
  @Override
  public void bindStateHandler(StateHandler stateHandler) {
    // No State no settings
  }

}
