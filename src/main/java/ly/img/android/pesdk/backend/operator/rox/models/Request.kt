/*
 * Holds one pooled, mutable description of the area to compute and how to place it: a region, a
 * transformation matrix, a preview flag and two scale factors. Builder-style setters return the
 * same instance. setRegion and setSourceResize recompute inTextureRegion, so it follows the
 * current region and preStepSample. Callers read it through RequestView, copy it with obtainCopy
 * and hand it back to the companion pool with recycle.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import kotlin.math.abs
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.model.chunk.ObjectPool
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.chunk.Recyclable

/**
 * Request:
 *
 *          The transformation is the matrix to transform the result (position)
 *          The Region is the texture part you should compute
 *          The preStepSourceSample is the pre downscale if this request anyway did a downscale
 */
class Request private constructor() : RequestBuilder, RequestView {
    /**
     * Scale applied before this step; copyFrom fills it with the source's combined preStepSample.
     */
    private var preStepSourceSample = 1f

    override val region: PooledRect = PooledRect.permanent()
    override val transformation: PooledMatrix = PooledMatrix.permanent()

    /**
     * Combined downscale factor: for example, sourceResize 2 and preStepSourceSample 1.5 give 3.
     */
    override val preStepSample: Float
        get() = sourceResize * preStepSourceSample

    /**
     * Region height in sampled pixels, rounded to nearest: a region 301 high at sample 2 gives
     * 150.5, which rounds to 151.
     */
    override val height: Int
        get() = (region.height / preStepSample).roundToInt()

    override val width: Int
        get() = (region.width / preStepSample).roundToInt()

    override var isPreviewMode = false
        private set
    private var sourceResize = 1f
    /**
     * Region expressed in sampled-pixel units; derived state that only updateTextureRegion writes.
     */
    val inTextureRegion: PooledRect = PooledRect.permanent()

    /**
     * Fresh and pooled instances start from the same state because reset sets every field.
     */
    init {
        reset()
    }

    override fun setRegion(rect: PooledRect): RequestBuilder {
        region.set(rect)
        updateTextureRegion()

        return this
    }

    private fun updateTextureRegion() {

        // The ratio comes from the rounded size, so rounding is folded in: a region 0..1000 wide
        // at preStepSample 2 gives width 500, pxPerX 2 and texture edges 0..500.
        val pxPerX = region.width / width
        val pyPerY = region.height / height

        inTextureRegion.run {
            left = region.left / pxPerX
            top = region.top / pyPerY
            right = region.right / pxPerX
            bottom = region.bottom / pyPerY
        }
    }

    override fun setPreviewMode(previewMode: Boolean): RequestBuilder {
        this.isPreviewMode = previewMode
        return this
    }

    /**
     * The source's combined preStepSample becomes this instance's preStepSourceSample, but
     * sourceResize is not copied, so the copy's preStepSample is that value times its own
     * sourceResize. The texture region is recomputed last because both of its inputs changed.
     */
    fun copyFrom(request: RequestView) {
        region.set(request.region)
        isPreviewMode = request.isPreviewMode
        transformation.set(request.transformation)
        preStepSourceSample = request.preStepSample
        updateTextureRegion()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so other RequestView implementations never compare equal.
        if (other == null || javaClass != other.javaClass) return false

        other as Request

        if (region != other.region) return false
        if (isPreviewMode != other.isPreviewMode) return false
        if (transformation != other.transformation) return false
        // Sample factors within 0.0001 count as equal; sourceResize and inTextureRegion take no
        // part in equality.
        if (abs(preStepSourceSample - other.preStepSourceSample) > 0.0001f) return false

        return true
    }

    override fun hashCode(): Int {
        // preStepSourceSample is compared with a tolerance in equals, so it is not hashed.
        var result = 31
        result = 31 * result + region.hashCode()
        result = 31 * result + transformation.hashCode()
        result = 31 * result + isPreviewMode.hashCode()
        return result
    }

    /**
     * Replaces the matrix contents; the texture region does not depend on the matrix, so nothing
     * is recomputed.
     */
    fun setTransformation(matrix: PooledMatrix): RequestBuilder {
        transformation.set(matrix)
        return this
    }

    /**
     * Sets the factor without recomputing inTextureRegion; setSourceResize does both.
     */
    fun applySourceResize(sourceResize: Float) {
        this.sourceResize = sourceResize
    }

    override var parent: Recyclable? = null

    override fun setSourceResize(sourceResize: Float): RequestBuilder {
        applySourceResize(sourceResize)
        updateTextureRegion()
        return this
    }

    /**
     * Returns itself, since Request already implements RequestView.
     */
    override fun preStepToView() = this

    override fun recycle() = Companion.recycle(this)

    override fun toString() = "Request(" +
            "preStepSourceSample=$preStepSourceSample" +
            ", region=$region" +
            ", isPreviewMode=$isPreviewMode" +
            ", inTextureRegion=$inTextureRegion" +
            ", transformation=$transformation" +
            ", )"

    /**
     * Restores the defaults (no preview, both factors 1, reset matrix and rect), then recomputes
     * the derived texture region.
     */
    override fun reset() {
        isPreviewMode = false
        applySourceResize(1f)
        preStepSourceSample = 1f
        transformation.reset()
        region.reset()
        updateTextureRegion()
    }

    companion object : ObjectPool<Request>(1000, { Request() }) {
        // Takes a pooled or newly created instance and overwrites its state from dependOn; the
        // caller owns it until it calls recycle.
        fun obtainCopy(dependOn: RequestView): Request {
            val request = obtainOrCreate()
            request.apply {
                copyFrom(dependOn)
            }
            return request
        }
    }
}
