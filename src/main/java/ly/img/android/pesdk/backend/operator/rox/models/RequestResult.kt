/*
 * Wraps one step result as either a GL texture or a Bitmap, converting lazily to the other form on
 * demand and caching it. setTexture fills it, getTexture and getBitmap read it, and reset clears
 * both forms. Instances come from a companion pool, and copyFrom shares references instead of
 * duplicating them.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.chunk.ObjectPool
import ly.img.android.pesdk.backend.model.chunk.Recyclable

class RequestResult private constructor() : Recyclable, ResultBuilder, SourceResultI {

    private var texture: GlTexture2? = null
    private var bitmap: Bitmap? = null

    /**
     * reset does not clear this; only setValid and copyFrom change it.
     */
    private var valid: Boolean = true

    private var released: Boolean = true

    val isEmpty get() = resultType == SourceResultI.Type.None


    private var resultType: SourceResultI.Type = SourceResultI.Type.None

    fun isValid(): Boolean = valid

    override fun isReleased(): Boolean = released

    override fun getResultType(): SourceResultI.Type = resultType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as RequestResult
        if (texture != other.texture) return false
        if (bitmap != other.bitmap) return false
        if (resultType != other.resultType) return false
        return true
    }

    /**
     * Hashes only bitmap, which equals also compares, so equal results share a hash code.
     */
    override fun hashCode(): Int {
        return bitmap.hashCode() * 31
    }

    override fun recycle() = Companion.recycle(this)

    protected fun finalize() {
        Companion.onRecycle(this)
    }

    override var parent: Recyclable? = null

    override fun asSourceResult(): SourceResultI = this

    override fun setReleased(released: Boolean) {
        this.released = released
    }

    override fun setTexture(texture: GlTexture2): ResultBuilder {
        this.texture = texture
        resultType = SourceResultI.Type.GlTexture
        return this
    }

    /**
     * On first use this uploads the bitmap into a new GlTexture and caches it; it throws when
     * neither form is set.
     */
    override fun getTexture(): GlTexture2 {
        texture?.also { return it }
        val tex = GlTexture()
        tex.setBitmap(bitmap ?: throw RuntimeException("No result available"))
        texture = tex
        return tex
    }

    override fun getBitmap(): Bitmap {
        return bitmap ?: run {
            val iTex = texture ?: throw RuntimeException("No result available")
            // Pixels are read back from a framebuffer texture, so other textures are first drawn
            // into a temporary one of the same size, and its GL resources are freed after reading.
            val tex = if (iTex is GlFrameBufferTexture) iTex else {
                val tex = GlFrameBufferTexture(iTex.width, iTex.height)
                tex.draw(iTex)
                tex
            }
            tex.getBitmap().also { if (tex !== iTex) tex.releaseGlContext() }
        }.also {
            bitmap = it
        }
    }

    override fun reset() {
        resultType = SourceResultI.Type.None
        // Recycles the bitmap's pixels, which also affects any result that copyFrom gave the same
        // bitmap.
        bitmap?.recycle()
        bitmap = null
        texture = null
        setReleased(true)
    }

    fun copyFrom(requestResult: RequestResult) {
        setReleased(requestResult.isReleased())
        setValid(requestResult.isValid())
        resultType = requestResult.getResultType()
        texture = requestResult.texture
        bitmap = requestResult.bitmap
    }

    fun setValid(valid: Boolean) {
        this.valid = valid
    }

    companion object : ObjectPool<RequestResult>(30, { RequestResult() })
}
