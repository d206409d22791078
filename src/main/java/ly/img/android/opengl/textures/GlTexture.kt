/*
 * Uploads a bitmap into the texture name, which is made on first use, and takes the bitmap's size.
 */
package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * A 2D texture filled from a bitmap.
 */
open class GlTexture : GlTexture2() {

    fun setBitmap(bitmap: Bitmap) {
        GLES20.glBindTexture(textureType, createTextureIfNeeded())
        GLUtils.texImage2D(textureType, 0, bitmap, 0)
        width = bitmap.width
        height = bitmap.height
        // Raises the content count, so users can see the new content.
        onContentChanged()
    }
}
