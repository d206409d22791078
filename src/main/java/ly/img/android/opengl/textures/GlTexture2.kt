package ly.img.android.opengl.textures

import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlObject

/**
 * A GL texture name with its size and filter.
 */
abstract class GlTexture2 @JvmOverloads constructor(
    val textureType: Int = GLES20.GL_TEXTURE_2D
) : GlObject() {
    protected var textureHandle = 0
    private var minFilter = GLES20.GL_LINEAR
    private var magFilter = GLES20.GL_LINEAR
    private var wrap = GLES20.GL_CLAMP_TO_EDGE

    open var width = 0
        protected set
    open var height = 0
        protected set

    /**
     * Counts the content changes, so users can tell a new content from the old one.
     */
    private var contentVersion = 0L

    open val isExternalTexture: Boolean
        get() = false

    fun getId(): Int = textureHandle

    fun getHash(): Long = contentVersion

    /**
     * True once the texture holds content that can be drawn.
     */
    open fun isReady(): Boolean = textureHandle != 0

    protected fun onContentChanged() {
        contentVersion++
    }

    fun setFilter(filter: Int) = setFilter(filter, filter)

    fun setFilter(minFilter: Int, magFilter: Int) {
        this.minFilter = minFilter
        this.magFilter = magFilter
        if (textureHandle != 0) applyParameters()
    }

    fun setFilterMode(filter: Int) = setFilter(filter)

    fun setMinMagFilterAndWrap(minFilter: Int, magFilter: Int, wrap: Int) {
        this.wrap = wrap
        setFilter(minFilter, magFilter)
    }

    /**
     * Makes the texture name on first use.
     */
    protected fun createTextureIfNeeded(): Int {
        if (textureHandle == 0) {
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            textureHandle = ids[0]
            applyParameters()
        }
        return textureHandle
    }

    private fun applyParameters() {
        GLES20.glBindTexture(textureType, textureHandle)
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MIN_FILTER, minFilter)
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_S, wrap)
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_T, wrap)
    }

    /**
     * Binds the texture to the texture unit of the slot and the sampler uniform to that unit.
     */
    fun bindTexture(uniformLocation: Int, slot: Int) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot)
        GLES20.glBindTexture(textureType, createTextureIfNeeded())
        GLES20.glUniform1i(uniformLocation, slot)
    }

    override fun onRelease() {
        if (textureHandle != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureHandle), 0)
            textureHandle = 0
        }
    }
}
