package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * A texture drawn with an Android [Canvas]: [lockCanvas] gives a canvas on a bitmap of the texture
 * size (from any thread), [unlockCanvasAndPost] hands the drawing on, and the GL thread uploads it
 * when it asks [isReady].
 */
class GlCanvasTexture @JvmOverloads constructor(
    private var textureWidth: Int = 1,
    private var textureHeight: Int = 1
) : GlTexture() {

    private var bitmap: Bitmap? = null
    @Volatile
    private var posted: Bitmap? = null
    private var uploaded = false

    val isValid: Boolean
        get() = isReady()

    val textureId: Int
        get() = getId()

    @Synchronized
    fun setSize(width: Int, height: Int) {
        textureWidth = width.coerceAtLeast(1)
        textureHeight = height.coerceAtLeast(1)
    }

    /**
     * A canvas on a cleared-once bitmap of the current size, or null if the bitmap can't be made.
     */
    @Synchronized
    fun lockCanvas(): Canvas? {
        var current = bitmap
        if (current == null || current.width != textureWidth || current.height != textureHeight) {
            current = try {
                Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888)
            } catch (e: OutOfMemoryError) {
                null
            } ?: return null
            bitmap = current
        }
        return Canvas(current)
    }

    /**
     * Hands the drawn bitmap on; the GL thread uploads a copy at its next [isReady].
     */
    @Synchronized
    fun unlockCanvasAndPost() {
        bitmap?.let { posted = it.copy(Bitmap.Config.ARGB_8888, false) }
    }

    /**
     * Uploads a posted drawing (on the GL thread) and tells if the texture holds one.
     */
    override fun isReady(): Boolean {
        synchronized(this) { posted.also { posted = null } }?.let {
            setBitmap(it)
            uploaded = true
        }
        return uploaded
    }
}
