/*
 * Keeps 2D point coordinates in a client-side FloatBuffer, mirrors them into a GL array buffer and
 * draws them as GL_POINTS. setPoints allocates the GPU buffer if needed, copies the new floats
 * into the staging buffer, then uploads them. bindToProgram hooks the buffer up to the program's
 * position attribute before draw is called. The needsUpload flag shares state between the copy and
 * upload steps and picks between reallocating GPU storage and overwriting it in place.
 */
package ly.img.android.opengl.canvas

import android.opengl.GLES20
import ly.img.android.opengl.checkGlError
import ly.img.android.pesdk.utils.MeshBuilder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * A class to draw a coordinate buffer
 */
class GlPointBuffer : GlObject() {
    /**
     * Counts floats, not vertices; each vertex takes two, so draw divides by 2.
     */
    private var pointCount = 0
    /**
     * Capacity can exceed pointCount, because allocation reserves twice the requested floats.
     */
    private var buffer: FloatBuffer? = null
    private var bufferId = -1
    /**
     * When true, the next upload reallocates GPU storage; otherwise the existing storage is
     * overwritten at its current size.
     */
    private var needsUpload: Boolean = true

    /**
     * Upload the current float buffer to the GPU Memory
     */
    private fun uploadBuffer() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId)
        // Subdata is only used while the float count is unchanged, since the GPU storage has
        // exactly the size of the last full upload.
        if (needsUpload) {
            needsUpload = false
            GLES20.glBufferData(
                GLES20.GL_ARRAY_BUFFER,
                pointCount * BYTES_PER_FLOAT,
                buffer,
                GLES20.GL_DYNAMIC_DRAW
            )
        } else {
            GLES20.glBufferSubData(
                GLES20.GL_ARRAY_BUFFER,
                0,
                pointCount * BYTES_PER_FLOAT,
                buffer
            )
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        checkGlError()
    }

    /**
     * Update the current float point buffer with the an given [MeshBuilder]
     */
    private fun updatePoints(floatPointList: MeshBuilder) {
        // A changed count forces a full upload, even when the staging buffer is reused.
        if (pointCount != floatPointList.size()) {
            needsUpload = true
        }
        pointCount = floatPointList.size()
        // Never null here, because init has already run setData.
        var buffer = this.buffer!!
        if (pointCount > buffer.capacity()) {
            // Doubling leaves headroom: 10 floats allocate room for 20, so later lists of up to 20
            // floats reuse this buffer.
            buffer = ByteBuffer.allocateDirect(pointCount * 2 * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
            needsUpload = true
        }
        // Resetting position to 0 afterwards lets GL read from the start of the new data.
        buffer.limit(pointCount)
        buffer.put(floatPointList.floatArray(), 0, pointCount).position(0)
        this.buffer = buffer
    }

    /**
     * Update the current float point buffer with the an given [FloatArray]
     */
    private fun setData(data: FloatArray) {
        if (pointCount != data.size) {
            needsUpload = true
        }
        pointCount = data.size

        var buffer = this.buffer
        if (buffer == null || data.size > buffer.capacity()) {
            buffer = ByteBuffer.allocateDirect(data.size * 2 * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
            needsUpload = true
        }
        buffer.limit(pointCount)
        buffer.put(data).position(0)
        this.buffer = buffer
    }

    /**
     * allocate this buffer at the gpu
     */
    fun ensureBufferAllocated() {
        // A fresh buffer gets its first upload right away, so it has storage before any subdata
        // call.
        if (bufferId == -1) {
            bufferId = GlObject.generateBuffer()
            uploadBuffer()
        }
    }

    /**
     * Disable this as attribute on the GPU
     */
    fun disableAttribute() {
        if (bufferId != -1) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId)
            GlObject.disableVertexAttribArray(attributeLocation)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
            checkGlError()
        }
    }

    /**
     * Draw this as [GLES20.GL_POINTS]
     */
    fun draw() {
        // For example, 6 floats draw 3 points.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, pointCount / 2)
    }

    /**
     * Looked up once, from the first program bound, and reused after that.
     */
    private var attributeLocation: Int = -1
    /**
     * Bind this position attribute as "a_position" on the given [GlProgram]
     */
    fun bindToProgram(program: GlProgram) {
        program.useProgram()
        ensureBufferAllocated()

        if (attributeLocation == -1) {
            attributeLocation = program.getAttribute(POSITION_ATTRIBUTE_NAME)
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId)
        GlObject.vertexAttribPointer(
            attributeLocation, COORDINATES_PER_VERTEX, GLES20.GL_FLOAT,
            false, 0, 0
        )

        GlObject.enableVertexAttribArray(attributeLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        checkGlError()
    }


    /**
     * Set the point positions of this buffer
     */
    fun setPoints(floatPointList: MeshBuilder) {
        ensureBufferAllocated()
        updatePoints(floatPointList)
        uploadBuffer()
    }

    override fun onRelease() {
        if (bufferId != -1) {
            GlObject.deleteBuffer(bufferId)
            bufferId = -1
            // A newly generated buffer has no storage, so the next upload must use glBufferData.
            needsUpload = true
        }
    }

    companion object {
        private const val POSITION_ATTRIBUTE_NAME = "a_position"
        private const val BYTES_PER_FLOAT = 4
        private const val COORDINATES_PER_VERTEX = 2
    }

    /**
     * Placed after the property initializers, so setData's values are not overwritten by them.
     */
    init {
        setData(FloatArray(0))
    }
}
