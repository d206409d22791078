/*
 * Read side of a step result: getResultType tells which form was stored, and getTexture and
 * getBitmap return the result as a texture or a bitmap.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.chunk.Recyclable

interface SourceResultI : Recyclable {

    enum class Type {
        None,
        Bitmap,
        GlTexture,
    }

    fun getTexture(): GlTexture2
    fun getBitmap(): Bitmap
    fun getResultType(): Type
    fun isReleased(): Boolean
}
