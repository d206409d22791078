package ly.img.android.pesdk.backend.views

import android.graphics.Canvas

/**
 * A layer that also paints on the 2D canvas of the [GlGround], over the GL content.
 */
interface DrawableLayer {
    /**
     * Whether the layer has something to paint now.
     */
    val isDrawable: Boolean

    fun draw(canvas: Canvas)
}
