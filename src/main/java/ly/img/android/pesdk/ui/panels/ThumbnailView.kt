/*
 * Draws the current preview texture full-frame on a black background and redraws continuously.
 * After each render it posts another render request, but only while the view is still attached.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.opengl.GLES20
import android.util.AttributeSet

import ly.img.android.opengl.canvas.GlCanvas
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlDefaultProgram
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView

/**
 * Texture view that keeps drawing the loaded texture as a thumbnail while attached.
 */
open class ThumbnailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImgLyUITextureView(context, attrs, defStyleAttr) {

  override fun shouldContinueRendering(): Boolean = true

  override fun onRender() {
    GLES20.glClearColor(0f, 0f, 0f, 1f)
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    // With no preview texture, the frame stays cleared to opaque black.
    RoxLoadOperation.previewTexture?.let { frameBufferTexture ->
      shapeDrawProgram.setExternalTexture(frameBufferTexture.isExternalTexture)
      shape.enable(shapeDrawProgram)
      shapeDrawProgram.setTexture(frameBufferTexture)
      shape.draw()
      shape.disable()
    }

    // Posting the next render request only while attached ends the redraw loop once the view is
    // detached.
    if (isAttached()) {
      post { requestRender() }
    }
  }

  private val shapeLazy = SetupInit { GlRect(GlCanvas.DEFAULT_VERTEX_COORDS, true) }
  private val shapeDrawProgramLazy = SetupInit { GlDefaultProgram() }

  private val shape by shapeLazy
  private val shapeDrawProgram by shapeDrawProgramLazy
}
