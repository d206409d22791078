/*
 * Write side of a result: setTexture stores output, setReleased sets the released flag and
 * asSourceResult exposes it for reading.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.chunk.Recyclable

interface ResultBuilder : Recyclable {
    fun setReleased(released: Boolean)
    fun setTexture(texture: GlTexture2): ResultBuilder
    fun asSourceResult(): SourceResultI
}
