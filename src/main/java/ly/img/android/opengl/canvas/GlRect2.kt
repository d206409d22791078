package ly.img.android.opengl.canvas

import android.opengl.GLES20
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect

/**
 * Class to draw a self defined rect ([GLES20.GL_TRIANGLE_STRIP]). The position rect and the uv rect can be set independently.
 *
 * If no rect will be set manually the rect will initialized with the default values.
 *
 *
 * Default vertex values:
 *   * [-1f, 1f,
 *     -1f, -1f,
 *      1f,  1f,
 *      1f, -1f]
 *
 * Default uv values:
 *   * 0f, 0f,
 *     0f, 1f,
 *     1f, 0f,
 *     1f, 1f,
 */
class GlRect2 : GlCanvas {

    private var needsUpdate: Boolean = false
    /**
     * Vertex order is top-left, bottom-left, top-right, bottom-right, as GL_TRIANGLE_STRIP needs
     * for two triangles.
     */
    private var vertexCoords = floatArrayOf(
        -1f, 1f,
        -1f, -1f,
        1f, 1f,
        1f, -1f
    )
    private var textureCoords = floatArrayOf(
        0f, 0f,
        0f, 1f,
        1f, 0f,
        1f, 1f
    )

    constructor() : super(false)

    /**
     * @param hasStaticData passed on to [GlCanvas]
     */
    constructor(hasStaticData: Boolean) : super(hasStaticData)

    /**
     * @param verticesData must have for coordinates, e.g  [-1,1,-1,-1,1,1,1,-1]
     * @param textureData must have for coordinates, e.g  [0,0,0,1,1,0,1,1]
     * @param hasStaticData passed on to [GlCanvas]
     */
    constructor(verticesData: FloatArray, textureData: FloatArray, hasStaticData: Boolean) : super(
        verticesData,
        textureData,
        hasStaticData
    ) {
        vertexCoords = verticesData
        textureCoords = textureData
    }

    /**
     * @param verticesData interleaved data, each vertex given as x, y, u, v
     * @param hasStaticData passed on to [GlCanvas]
     */
    constructor(verticesData: FloatArray, hasStaticData: Boolean) : super(
        shuffle(verticesData, 0),
        shuffle(verticesData, 2),
        hasStaticData
    )

    override fun draw(program: GlProgram) {
        // Coordinate changes are only collected by the setters and sent to the canvas once, at the
        // next draw.
        if (needsUpdate) {
            needsUpdate = false
            updateCoordinates(vertexCoords, textureCoords)
        }

        super.draw(program)
    }

    /**
     * Draw the rect.
     *
     * @see GlProgram
     */
    fun drawRect() {
        // Four strip vertices form the two triangles of the rect.
        GLES20.glDrawArrays(
            GLES20.GL_TRIANGLE_STRIP, 0,
            4
        )
    }

    /**
     * Set the given [rect] as position cords and apply the [transformation] to this cords.
     *
     * @param rect given [PooledRect]
     * @param transformation if not null the given transformation will applied to the cords
     * @param contextWidth width of the context
     * @param contextHeight height of the context
     */
    fun setRect(
        rect: PooledRect,
        transformation: PooledMatrix? = null,
        contextWidth: Int,
        contextHeight: Int
    ) {
        rect.fillPoints(vertexCoords)
        // The transformation is applied in context pixel space, before conversion to GL
        // coordinates.
        transformation?.mapPoints(vertexCoords)
        toGlVertexCoordinates(
            vertexCoords,
            contextWidth,
            contextHeight
        )
        needsUpdate = true
    }

    /**
     * This is only a shortcut to [setRect] with the values given by [GlViewport]
     */
    fun setRectForViewport(
        rect: PooledRect,
        transformation: PooledMatrix? = null
    ) = GlViewport.run {
        setRect(rect, transformation, getWidth(), getHeight())
    }

    /**
     * Set the given [rect] as position cords and apply the [transformation] to this cords.
     *
     * Instead of [setRect] this method use the given [contextRect] as context of the rect.
     *
     * @see setRect
     *
     * @param rect Some input [PooledRect]
     * @param transformation Maybe some [PooledMatrix] to transform the input
     * @param contextRect The [PooledRect] to use as context
     * @param destinationFlip if you set this to true, the result is flipped vertically
     */
    fun setRectInContext(
        rect: PooledRect,
        transformation: PooledMatrix? = null,
        contextRect: PooledRect,
        destinationFlip: Boolean = false
    ) {
        rect.fillPoints(vertexCoords)
        transformation?.mapPoints(vertexCoords)
        toGlVertexCoordinatesInContext(vertexCoords, contextRect)

        if (destinationFlip) {
            PooledMatrix.obtain().apply {
                // Scaling y by -1 around 0.5 maps y to 1 − y. For example, 0.2 becomes 0.8, while
                // x is unchanged.
                setScale(1f, -1f, .5f, .5f)
                mapPoints(vertexCoords)
                recycle()
            }
        }

        needsUpdate = true
    }

    /**
     * Set a given [tileRect] as texture cords and apply the [transformation] on this cords.
     *
     * There is no need to normalize the given rect on their own.
     * You just need to say in which context the given rect is.
     *
     * @param tileRect given [PooledRect]
     * @param transformation if not null the given transformation will applied to the cords
     * @param contextWidth width of the context
     * @param contextHeight height of the context
     * @param sourceRotation rotation of the source rect
     * @param destinationRotation Pass here a desired rotation (in Degrees) that will be applied to the uv coordinates
     */
    fun setTextureRect(
        tileRect: PooledRect,
        transformation: PooledMatrix? = null,
        contextWidth: Int,
        contextHeight: Int,
        sourceRotation: Int = 0,
        destinationRotation: Float = 0f
    ) {
        tileRect.fillRotatedPoints(textureCoords, true, sourceRotation)
        // The transformation acts on pixel coordinates, before they are normalized by the context
        // size.
        transformation?.mapPoints(textureCoords)
        toGlTextureCoordinates(
            textureCoords,
            contextWidth,
            contextHeight,
            false
        )

        if (destinationRotation != 0f) {
            PooledMatrix.obtain().apply {
                // The rotation is in degrees around the center (0.5, 0.5) of the normalized uv
                // space.
                setRotate(destinationRotation, 0.5f, 0.5f)
                mapPoints(textureCoords)
                recycle()
            }
        }
        needsUpdate = true
    }

    override fun onRebound() {
        // The data must be pushed again after a rebound, so the next draw re-uploads it.
        needsUpdate = true
    }

    override fun toString(): String {
        return "GlRect(vertexCords=${vertexCoords.contentToString()}, textureCords=${textureCoords.contentToString()}, needUpdate=$needsUpdate)"
    }


    companion object {
        /**
         * Takes a pair from each 4-float group: i = 0 yields indices 0,1,4,5,8,9,12,13 (x, y) and
         * i = 2 yields 2,3,6,7,10,11,14,15 (u, v). The input needs 16 floats.
         */
        private fun shuffle(vertices: FloatArray, i: Int): FloatArray =
            FloatArray(8) { vertices[i + (it * 2) - (it % 2)] }
    }

}
