/*
 * Turns one paint chunk's points into a smoothed path and stamps its brush at even spacing along
 * it, either on a Canvas or as a GL point batch. setChunk must run first, and setupForGl must run
 * before GL drawing or prepareGlProgram. The path grows incrementally: updatePath appends only the
 * points added since its last call, and each draw method re-measures the whole path. Draw methods
 * take and return a length along the path, so a caller can pass the returned value back in to
 * continue without restamping. A BrushDrawer per chunk supplies the stamp and its GL program.
 */
package ly.img.android.pesdk.backend.brush.drawer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import ly.img.android.opengl.canvas.GlPointBuffer
import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.brush.models.PaintChunk
import ly.img.android.pesdk.backend.opengl.programs.BlurProgram
import ly.img.android.pesdk.kotlin_extension.atLeastDouble
import ly.img.android.pesdk.utils.MeshBuilder
import ly.img.android.pesdk.utils.RectTransform

class BrushStrokeDrawer() {

    private var relativeContext: RectTransform? = null
    private var chunk: PaintChunk? = null
    private var brushDrawer: BrushDrawer? = null
    /**
     * Count of chunk points already appended to path; updatePath resumes from here.
     */
    private var pointIndex = 0

    constructor(chunk: PaintChunk, relativeContext: RectTransform) : this() {
        setChunk(chunk, relativeContext)
    }

    private var glCanvas: GlPointBuffer? = null
    private var chunkProgram: BlurProgram? = null

    private var positionOut = floatArrayOf(0f, 0f)
    private val tangentOut = floatArrayOf(0f, 0f)

    /**
     * Writes into positionOut and returns that same array, so callers that read positionOut
     * afterwards see this result.
     */
    private fun getPositionAt(position: Float): FloatArray {
        pathMeasure.getPosTan(position, positionOut, tangentOut)
        return positionOut
    }

    private fun getPathLength(): Float {
        return pathMeasure.length
    }

    private var path = Path()
    private var pathMeasure = PathMeasure()

    @Synchronized
    private fun updatePath() {
        val relativeContext = relativeContext ?: throw RuntimeException("call setChunk(...) before use")
        val chunk = chunk ?: throw RuntimeException("call setChunk(...) before use")
        var pi = pointIndex

        val n = chunk.points.pointCount() - 1

        // First call only: start the path at the first mapped point.
        if (pi == 0) {
            val startPoint = relativeContext.mapPoints(chunk.points.getPoint(pi++, pointAlloc0))
            path.moveTo(startPoint[0], startPoint[1])
            pointIndex = 1
        }
        while (pi <= n) {

            val current = relativeContext.mapPoints(chunk.points.getPoint(pi, pointAlloc2))
            val last = relativeContext.mapPoints(chunk.points.getPoint(pi - 1, pointAlloc1))
            val next = if (pi < n) relativeContext.mapPoints(chunk.points.getPoint(pi + 1, pointAlloc3)) else null
            val lastLast = if (pi >= 2) relativeContext.mapPoints(chunk.points.getPoint(pi - 2, pointAlloc0)) else last

            // Each control point uses one third of the neighbour-to-neighbour vector as its
            // tangent. For example, with lastLast = last = (0,0), current (30,0) and next (60,30),
            // the curve gets controls (10,0) and (10,-10). Without a next point, the end tangent
            // falls back to current minus last.
            val cx1 = last[0] + (current[0] - lastLast[0]) / 3
            val cy1 = last[1] + (current[1] - lastLast[1]) / 3
            val cx2 = next?.let { current[0] - (it[0] - last[0]) / 3 } ?: current[0] - (current[0] - last[0]) / 3
            val cy2 = next?.let { current[1] - (it[1] - last[1]) / 3 } ?: current[1] - (current[1] - last[1]) / 3

            path.cubicTo(cx1, cy1, cx2, cy2, current[0], current[1])

            pointIndex = ++pi
        }

        // Path coordinates are mapped target units, so every length measured from here is in those
        // units too.
        pathMeasure.setPath(path, false)
    }

    private val meshBuilder = MeshBuilder()

    private val pointAlloc0 = floatArrayOf(0f, 0f)
    private val pointAlloc1 = floatArrayOf(0f, 0f)
    private val pointAlloc2 = floatArrayOf(0f, 0f)
    private val pointAlloc3 = floatArrayOf(0f, 0f)

    @Synchronized
    fun drawOnGl(matrix: Matrix, startLength: Float, limit: IntArray): Float {
        updatePath()
        var matrixPosition = startLength

        val relativeContext = relativeContext ?: throw RuntimeException("call setChunk(...) before use")
        val brushDrawer = brushDrawer ?: throw RuntimeException("call setChunk(...) before use")
        val chunk = chunk ?: throw RuntimeException("call setChunk(...) before use")

        brushDrawer.setupForGlIfNeeded()

        val length: Float = getPathLength()

        // Stamp spacing: the brush width floored at unscaleToMinSide(1.0), converted to target
        // units to match the path length.
        val pointDistance = relativeContext.scaleToMinSide(chunk.brush.width.atLeastDouble(relativeContext.unscaleToMinSide(1.0)))

        meshBuilder.clear()

        // A finished stroke shorter than one spacing, with nothing stamped yet, gets a single dot
        // at its first point, added ten times. Advancing by one spacing moves the position past
        // the length, so the dot is not repeated.
        if (chunk.isFinished() && length < pointDistance && matrixPosition < pointDistance && chunk.points.pointCount() > 0) {
            positionOut = chunk.points.getPoint(0)
            for (i in 0 until 10) {
                meshBuilder.addPoint(positionOut)
            }
            matrixPosition += pointDistance.toFloat()
        } else {
            // limit[0] is a stamp budget shared with the caller and decremented once per stamp.
            // Path positions are unmapped back to chunk coordinates before the matrix transform.
            while (matrixPosition < length && limit[0] > 0) {
                limit[0]--
                positionOut = getPositionAt(matrixPosition)
                meshBuilder.addPoint(relativeContext.unmapPoints(positionOut))
                matrixPosition += pointDistance.toFloat()
            }
        }

        // A value of -1 tells the caller that the budget ran out before the path was fully
        // stamped.
        if (matrixPosition < length) {
            limit[0] = -1
        }


        meshBuilder.transform(matrix)

        // Nothing is drawn unless setupForGl has created the point buffer.
        if (meshBuilder.pointCount() > 0) glCanvas?.let { canvas ->
            canvas.setPoints(meshBuilder)
            canvas.bindToProgram(brushDrawer.getGlProgram())
            canvas.draw()
            canvas.disableAttribute()
        }

        // Releases the measured path; the next updatePath sets it again.
        pathMeasure.setPath(null, false)
        return matrixPosition
    }


    @Synchronized
    fun drawOnCanvas(canvas: Canvas, startLength: Float): Float {
        updatePath()
        val length: Float = getPathLength()
        var currentPosition = startLength

        val relativeContext = relativeContext ?: throw RuntimeException("call setChunk(...) before use")
        val brushDrawer = brushDrawer ?: throw RuntimeException("call setChunk(...) before use")
        val chunk = chunk ?: throw RuntimeException("call setChunk(...) before use")

        val pointDistance = relativeContext.scaleToMinSide(chunk.brush.width.atLeastDouble(relativeContext.unscaleToMinSide(1.0)))

        while (currentPosition < length) {
            // getPositionAt fills positionOut, so the y read on the next line depends on this call
            // running first. Points are unmapped because drawBrush maps them again.
            val xPoint = relativeContext.unmapX(getPositionAt(currentPosition)[0].toDouble())
            val yPoint = relativeContext.unmapY(positionOut[1].toDouble())

            brushDrawer.drawBrush(canvas, xPoint, yPoint)
            currentPosition += pointDistance.toFloat()
        }

        pathMeasure.setPath(null, false)
        return currentPosition
    }

    fun prepareGlProgram(chunkTexture: GlTexture2): GlProgram {
        val program = chunkProgram ?: throw RuntimeException("call setupForGl()")

        program.let {
            it.useProgram()
            it.setUniformImage(chunkTexture)

            val brush = (chunk ?: throw RuntimeException("call setChunk(...) before use")).brush

            // The colour is premultiplied by alpha; e.g. 0x80FF0000 gives (0.502, 0, 0, 0.502).
            it.setUniformColor(
                Color.red(brush.color) * (Color.alpha(brush.color) / 255f) / 255f,
                Color.green(brush.color) * (Color.alpha(brush.color) / 255f) / 255f,
                Color.blue(brush.color) * (Color.alpha(brush.color) / 255f) / 255f,
                Color.alpha(brush.color) / 255f
            )
        }
        return program
    }

    fun createColorPaint(): Paint {
        var color = 0xFFFFFFFF.toInt()
        chunk?.let {
            color = it.brush.color
        }
        // The matrix zeroes the source RGB, adds the brush colour as constant offsets and copies
        // the source alpha. White stamps therefore take the brush colour and keep their soft
        // edges; with no chunk the colour is white.
        val colorMatrixValues = floatArrayOf(
            0f,
            0f,
            0f,
            0f,
            Color.red(color).toFloat(),
            0f,
            0f,
            0f,
            0f,
            Color.green(color).toFloat(),
            0f,
            0f,
            0f,
            0f,
            Color.blue(color).toFloat(),
            0f,
            0f,
            0f,
            1f,
            0f
        )

        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            colorFilter = ColorMatrixColorFilter(colorMatrixValues)
            alpha = Color.alpha(color)
        }
    }

    fun setChunk(chunk: PaintChunk, relativeContext: RectTransform) {
        // The same chunk instance with an equal transform keeps the built path. Anything else
        // clears the path and restarts from point 0 with a fresh BrushDrawer, whose GL setup then
        // runs again.
        if (chunk === this.chunk && this.relativeContext == relativeContext) return

        this.relativeContext = relativeContext
        this.chunk = chunk
        path.reset()

        brushDrawer = BrushDrawer(chunk.brush, relativeContext)
        pointIndex = 0
    }

    fun setupForGl() {
        glCanvas = GlPointBuffer()
        chunkProgram = BlurProgram()
    }

    companion object
}
