package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import ly.img.android.opengl.canvas.GlCanvas
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.canvas.GlViewport
import ly.img.android.opengl.programs.GlDefaultProgram

/**
 * A texture with a frame buffer: what is drawn between [startRecord] and [stopRecord] lands in
 * the texture.
 */
open class GlFrameBufferTexture @JvmOverloads constructor(width: Int = 1, height: Int = 1) : GlTexture2() {
    private var frameBufferHandle = 0
    private var sizeChanged = true
    private val viewport = GlViewport()
    private var previousFrameBuffer = 0

    init {
        this.width = width
        this.height = height
    }

    fun setSize(width: Int, height: Int) {
        if (this.width != width || this.height != height) {
            this.width = width
            this.height = height
            sizeChanged = true
        }
    }

    /**
     * Takes the size of the given texture.
     */
    fun changeSize(texture: GlTexture2) = setSize(texture.width, texture.height)

    /**
     * Takes the size of the texture that is drawn into this one.
     */
    fun setSource(texture: GlTexture2) = changeSize(texture)

    private fun setupFrameBuffer() {
        val texture = createTextureIfNeeded()
        if (frameBufferHandle == 0) {
            val ids = IntArray(1)
            GLES20.glGenFramebuffers(1, ids, 0)
            frameBufferHandle = ids[0]
            sizeChanged = true
        }
        if (sizeChanged) {
            sizeChanged = false
            GLES20.glBindTexture(textureType, texture)
            GLES20.glTexImage2D(textureType, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle)
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, textureType, texture, 0)
        }
    }

    /**
     * Binds the frame buffer, sets the viewport to the texture and clears it with the given color
     * if asked.
     */
    @JvmOverloads
    fun startRecord(clear: Boolean = false, clearColor: Int = 0) {
        val binding = IntArray(1)
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, binding, 0)
        previousFrameBuffer = binding[0]
        setupFrameBuffer()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle)
        viewport.setViewport(0, 0, width, height)
        viewport.enable()
        if (clear) GlClearScissor.clear(clearColor)
    }

    fun stopRecord() {
        viewport.disable()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFrameBuffer)
        onContentChanged()
    }

    @JvmOverloads
    fun bind(clear: Boolean = false, clearColor: Int = 0) = startRecord(clear, clearColor)

    fun unbind() = stopRecord()

    /**
     * Draws the texture over the whole of this one.
     */
    fun draw(texture: GlTexture2) {
        startRecord(true, 0)
        drawProgram.setTexture(texture)
        quad.draw(drawProgram)
        stopRecord()
    }

    /**
     * Draws the part [rect] of the texture (in a context of the given size, its corners mapped by
     * [transformation] if given) over the whole of this one.
     */
    @JvmOverloads
    fun draw(texture: GlTexture2, rect: RectF, contextWidth: Int, contextHeight: Int, clearColor: Int = 0, transformation: Matrix? = null) {
        val uv = floatArrayOf(rect.left, rect.top, rect.left, rect.bottom, rect.right, rect.top, rect.right, rect.bottom)
        transformation?.mapPoints(uv)
        GlCanvas.toGlTextureCoordinates(uv, contextWidth, contextHeight, false)
        partQuad.updateCoordinates(GlCanvas.DEFAULT_VERTEX_COORDS, uv)
        startRecord(true, clearColor)
        drawProgram.setTexture(texture)
        partQuad.draw(drawProgram)
        stopRecord()
    }

    /**
     * Draws the part [rect] (in pixels of the texture) of the texture over the whole of this one,
     * on the clear color.
     */
    fun drawTexture(texture: GlTexture2, rect: RectF, clearColor: Int) =
        draw(texture, rect, texture.width, texture.height, clearColor)

    /**
     * Reads the texture back into a bitmap of its size.
     */
    fun getBitmap(): Bitmap = copyRegionToBitmap(0, 0, width, height)

    fun copyToBitmap(): Bitmap = getBitmap()

    fun copyRegionToBitmap(x: Int, y: Int, width: Int, height: Int): Bitmap {
        val w = width.coerceAtLeast(1)
        val h = height.coerceAtLeast(1)
        val buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder())
        startRecord(false, 0)
        GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        stopRecord()
        buffer.rewind()
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { copyPixelsFromBuffer(buffer) }
    }

    override fun onRelease() {
        super.onRelease()
        if (frameBufferHandle != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(frameBufferHandle), 0)
            frameBufferHandle = 0
        }
        sizeChanged = true
    }

    companion object {
        private val drawProgram by lazy { GlDefaultProgram() }
        private val quad by lazy { GlCanvas(true) }
        private val partQuad by lazy { GlCanvas(false) }

        @JvmStatic
        fun create(width: Int, height: Int) = GlFrameBufferTexture(width, height)
    }
}
