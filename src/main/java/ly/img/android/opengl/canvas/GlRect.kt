package ly.img.android.opengl.canvas

import android.graphics.Matrix
import android.graphics.RectF

/**
 * A rect drawn as a [GLES20.GL_TRIANGLE_STRIP], placed by a shape (vertex) rect and a texture
 * rect, each transformed by a matrix and given in the pixels of a context rect.
 *
 * Use: [setShape], [setTextureShape], then [enable] a program, set its uniforms, [draw] and
 * [disable].
 */
class GlRect @JvmOverloads constructor(
    vertices: FloatArray = DEFAULT_VERTEX_COORDS,
    hasStaticData: Boolean = false
) : GlCanvas(vertices, hasStaticData) {

    /**
     * Starts with the given four x, y pairs (the default quad unless given).
     */
    private val vertexCoords = vertices.copyOf(8)
    private val textureCoords = DEFAULT_TEXTURE_COORDS.copyOf()
    private var program: GlProgram? = null

    /**
     * The corners of [rect], mapped by [transformation], in GL clip space of the [context] rect.
     */
    fun setShape(rect: RectF, transformation: Matrix?, context: RectF) {
        fillPoints(rect, vertexCoords)
        transformation?.mapPoints(vertexCoords)
        toGlVertexCoordinatesInContext(vertexCoords, context)
        updateCoordinates(vertexCoords, textureCoords)
    }

    /**
     * The corners of [rect], mapped by [transformation], as texture coordinates (0..1) of the
     * [context] rect.
     */
    fun setTextureShape(rect: RectF, transformation: Matrix?, context: RectF) {
        fillPoints(rect, textureCoords)
        transformation?.mapPoints(textureCoords)
        for (i in textureCoords.indices step 2) {
            textureCoords[i] = (textureCoords[i] - context.left) / context.width()
            textureCoords[i + 1] = (textureCoords[i + 1] - context.top) / context.height()
        }
        updateCoordinates(vertexCoords, textureCoords)
    }

    /**
     * Uses the program and binds this rect to its attributes.
     */
    fun enable(program: GlProgram) {
        this.program = program
        bindProgram(program)
    }

    fun draw() {
        drawArrays()
    }

    fun disable() {
        unbind()
        program = null
    }

    override fun onRebound() {
        updateCoordinates(vertexCoords, textureCoords)
    }

    companion object {
        /**
         * Corners in strip order: top left, bottom left, top right, bottom right.
         */
        private fun fillPoints(rect: RectF, out: FloatArray) {
            out[0] = rect.left; out[1] = rect.top
            out[2] = rect.left; out[3] = rect.bottom
            out[4] = rect.right; out[5] = rect.top
            out[6] = rect.right; out[7] = rect.bottom
        }
    }
}
