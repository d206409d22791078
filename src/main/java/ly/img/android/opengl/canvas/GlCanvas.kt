package ly.img.android.opengl.canvas

import android.graphics.RectF
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * A mesh of four vertices (triangle strip) with their texture coordinates, drawn with a
 * [GlProgram] that has the attributes `a_position` and `a_texCoord`.
 */
open class GlCanvas @JvmOverloads constructor(
    vertices: FloatArray = DEFAULT_VERTEX_COORDS,
    textureCoordinates: FloatArray = DEFAULT_TEXTURE_COORDS,
    private val hasStaticData: Boolean = false
) : GlObject() {

    constructor(hasStaticData: Boolean) : this(DEFAULT_VERTEX_COORDS, DEFAULT_TEXTURE_COORDS, hasStaticData)

    /**
     * [data] holds either four x, y pairs, or four x, y, u, v groups (interleaved).
     */
    constructor(data: FloatArray, hasStaticData: Boolean) : this(
        positions(data), if (data.size >= 16) textureCoordinates(data) else DEFAULT_TEXTURE_COORDS, hasStaticData)

    private val vertexBuffer: FloatBuffer = floatBuffer(8)
    private val textureBuffer: FloatBuffer = floatBuffer(8)
    private var boundProgram: GlProgram? = null

    init {
        updateCoordinates(vertices, textureCoordinates)
    }

    /**
     * Replaces the vertex and texture coordinates (four x/y pairs each).
     */
    fun updateCoordinates(vertices: FloatArray, textureCoordinates: FloatArray) {
        vertexBuffer.position(0)
        vertexBuffer.put(vertices, 0, 8).position(0)
        textureBuffer.position(0)
        textureBuffer.put(textureCoordinates, 0, 8).position(0)
    }

    fun setCoords(vertices: FloatArray, textureCoordinates: FloatArray) = updateCoordinates(vertices, textureCoordinates)

    /**
     * Replaces the positions (four x, y pairs), or positions and texture coordinates when given
     * interleaved (four x, y, u, v groups).
     */
    fun setVertices(vertices: FloatArray) {
        vertexBuffer.position(0)
        vertexBuffer.put(positions(vertices), 0, 8).position(0)
        if (vertices.size >= 16) {
            textureBuffer.position(0)
            textureBuffer.put(textureCoordinates(vertices), 0, 8).position(0)
        }
    }

    /**
     * Uses the program and points its attributes at this mesh.
     */
    fun bindProgram(program: GlProgram) {
        program.useProgram()
        val position = program.getAttribute("a_position")
        val texCoord = program.getAttribute("a_texCoord")
        if (position >= 0) {
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
            GLES20.glEnableVertexAttribArray(position)
        }
        if (texCoord >= 0) {
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
            GLES20.glEnableVertexAttribArray(texCoord)
        }
        boundProgram = program
    }

    fun drawArrays() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    open fun unbind() {
        boundProgram?.let {
            val position = it.getAttribute("a_position")
            val texCoord = it.getAttribute("a_texCoord")
            if (position >= 0) GLES20.glDisableVertexAttribArray(position)
            if (texCoord >= 0) GLES20.glDisableVertexAttribArray(texCoord)
        }
        boundProgram = null
    }

    /**
     * Binds the program, draws the mesh and unbinds.
     */
    open fun draw(program: GlProgram) {
        bindProgram(program)
        drawArrays()
        unbind()
    }

    companion object {
        @JvmField
        val DEFAULT_VERTEX_COORDS = floatArrayOf(-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f)

        @JvmField
        val FLIPPED_VERTEX_COORDS = floatArrayOf(-1f, -1f, -1f, 1f, 1f, -1f, 1f, 1f)

        @JvmField
        val DEFAULT_TEXTURE_COORDS = floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f)

        private fun positions(data: FloatArray) =
            if (data.size >= 16) FloatArray(8) { data[(it / 2) * 4 + it % 2] } else data

        private fun textureCoordinates(data: FloatArray) = FloatArray(8) { data[(it / 2) * 4 + 2 + it % 2] }

        private fun floatBuffer(size: Int): FloatBuffer =
            ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

        /**
         * Pixel points (y down) of a context of the given size to GL clip space (-1..1, y up).
         */
        @JvmStatic
        fun toGlVertexCoordinates(points: FloatArray, contextWidth: Int, contextHeight: Int) {
            for (i in points.indices step 2) {
                points[i] = points[i] / contextWidth * 2f - 1f
                points[i + 1] = 1f - points[i + 1] / contextHeight * 2f
            }
        }

        /**
         * Points within the context rect to GL clip space of that rect.
         */
        @JvmStatic
        fun toGlVertexCoordinatesInContext(points: FloatArray, context: RectF) {
            for (i in points.indices step 2) {
                points[i] = (points[i] - context.left) / context.width() * 2f - 1f
                points[i + 1] = 1f - (points[i + 1] - context.top) / context.height() * 2f
            }
        }

        /**
         * Points within the region to GL clip space of that region (-1..1, y up).
         */
        @JvmStatic
        fun applyRegion(points: FloatArray, region: RectF) = toGlVertexCoordinatesInContext(points, region)

        /**
         * Points within the region to their place in it (0..1 from the top left).
         */
        @JvmStatic
        fun setPoints(points: FloatArray, region: RectF) {
            for (i in points.indices step 2) {
                points[i] = (points[i] - region.left) / region.width()
                points[i + 1] = (points[i + 1] - region.top) / region.height()
            }
        }

        /**
         * Pixel points of a texture of the given size to uv coordinates (0..1).
         */
        @JvmStatic
        fun toGlTextureCoordinates(points: FloatArray, contextWidth: Int, contextHeight: Int, flipY: Boolean) {
            for (i in points.indices step 2) {
                points[i] = points[i] / contextWidth
                points[i + 1] = if (flipY) 1f - points[i + 1] / contextHeight else points[i + 1] / contextHeight
            }
        }
    }
}
