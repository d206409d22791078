package ly.img.android.opengl.canvas

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The quad of a layer: besides the position (`a_position`) and texture coordinates (`a_texCoord`)
 * of each vertex it holds the vertex's place in the context (`a_contextCoord`, 0..1), for programs
 * that read it.
 */
class LayerShape(shape: FloatArray, hasStaticData: Boolean) : GlCanvas(shape, hasStaticData) {

    private val contextBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private var contextLocation = -1

    /**
     * Four x, y pairs each, in strip order: positions in GL clip space, texture coordinates and
     * context coordinates.
     */
    fun setVertices(vertices: FloatArray, textureCoordinates: FloatArray, contextCoordinates: FloatArray) {
        updateCoordinates(vertices, textureCoordinates)
        contextBuffer.position(0)
        contextBuffer.put(contextCoordinates, 0, 8).position(0)
    }

    /**
     * Uses the program and points its attributes at this shape.
     */
    fun bind(program: GlProgram) {
        bindProgram(program)
        contextLocation = program.getAttribute("a_contextCoord")
        if (contextLocation >= 0) {
            GLES20.glVertexAttribPointer(contextLocation, 2, GLES20.GL_FLOAT, false, 0, contextBuffer)
            GLES20.glEnableVertexAttribArray(contextLocation)
        }
    }

    override fun unbind() {
        if (contextLocation >= 0) GLES20.glDisableVertexAttribArray(contextLocation)
        contextLocation = -1
        super.unbind()
    }
}
