package ly.img.android.opengl.textures

import android.graphics.RectF
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * The source image as a texture, from which parts (tiles) are drawn into frame buffers.
 */
class SourceTileTexture : GlTexture() {
    private var source: ImageSource? = null
    private var sourceWidth = 0
    private var sourceHeight = 0
    private var loaded = false

    /**
     * Called when the loaded content changed, so users can draw again.
     */
    var changeCallback: (() -> Unit)? = null

    /**
     * Sets the image to draw from; it is decoded at the next [drawTile], or at once when [loadNow]
     * is set (e.g. for an export).
     */
    fun setSource(source: ImageSource, loadNow: Boolean) {
        if (this.source != source) {
            this.source = source
            loaded = false
            if (loadNow) load()
        }
    }

    fun isLoaded(): Boolean = loaded

    private fun load(): Boolean {
        val bitmap = source?.bitmap ?: return false
        setBitmap(bitmap)
        sourceWidth = bitmap.width
        sourceHeight = bitmap.height
        bitmap.recycle()
        loaded = true
        changeCallback?.invoke()
        return true
    }

    /**
     * Draws the part [region] (in source pixels) into [target], with mipmap-free linear filtering
     * when [highQuality] is set. Returns false while the source can not be read.
     */
    fun drawTile(region: RectF, target: GlFrameBufferTexture, highQuality: Boolean): Boolean {
        if (!loaded && !load()) return false
        setFilter(if (highQuality) android.opengl.GLES20.GL_LINEAR else android.opengl.GLES20.GL_NEAREST)
        target.draw(this, region, sourceWidth, sourceHeight)
        return true
    }
}
