/*
 * Lets a subclass render either to the currently bound target or into a framebuffer texture held
 * here. executeDirect records the mode and then runs the normal execute path. applyOperation is
 * final, so subclasses implement renderFrame instead; they get the mode flag and the output
 * texture, which is null in direct mode.
 */
package ly.img.android.pesdk.backend.operator.preview;

import androidx.annotation.Nullable;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture2;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;

public abstract class GlScreenOperation extends GlOperation {
  private GlFrameBufferTexture outputTexture;
  private int outputWidth;
  private int outputHeight;
  /**
   * Holds the value last given to executeDirect and is false until then; a plain execute call
   * reuses it.
   */
  private boolean directRender;

  @Nullable
  @Override
  protected final GlTexture2 applyOperation(GlTexture2 inputTexture) {
    if (directRender) {
      // In direct mode no output texture is allocated or passed.
      return renderFrame(inputTexture, false, null);
    } else {

      // A framebuffer texture is made at the operation's current size and reused until that
      // size changes.
      if (outputTexture == null || outputWidth != width || outputHeight != height) {
        outputTexture = new GlFrameBufferTexture(width, height);
        outputTexture.setMinMagFilterAndWrap(GL_NEAREST, GL_LINEAR, GL_CLAMP_TO_EDGE);
        outputWidth = width;
        outputHeight = height;
      }

      return renderFrame(inputTexture, true, outputTexture);
    }
  }

  public GlTexture2 executeDirect(GlTexture2 inputTexture, boolean directRender) {
    this.directRender = directRender;
    // execute still handles init and input-change tracking before applyOperation reads the flag.
    return super.execute(inputTexture);
  }

  @Nullable
  protected abstract GlTexture2 renderFrame(GlTexture2 inputTexture, boolean renderToTexture,
                                               GlFrameBufferTexture outputTexture);
}
