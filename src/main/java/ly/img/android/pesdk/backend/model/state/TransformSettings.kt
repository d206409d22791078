package ly.img.android.pesdk.backend.model.state

import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.layer.TransformUILayer
import ly.img.android.pesdk.backend.layer.base.LayerContract
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.config.AspectRatio
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * The crop of the image, in image pixels (until set, the whole source), its aspect, the rotation
 * and the mirroring. While active, its [TransformUILayer] shows the crop handles.
 */
open class TransformSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsUILayerState(parcel) {

    private var cropRectValue: RectF by ValueDelegate(RectF(), RectF::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.CROP_RECT"), null, null, null, null, null)
    private var aspectValue: AspectRatio by ValueDelegate(AspectRatio.FREE_CROP, AspectRatio::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.ASPECT"), null, null, null, null, null)
    private var rotationValue: Float by ValueDelegate(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.ROTATION"), null, null, null, null, null)
    private var horizontalFlippedValue: Boolean by ValueDelegate(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.HORIZONTAL_FLIP"), null, null, null, null, null)
    private var turnValue: Int by ValueDelegate(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.HORIZONTAL_FLIP"), null, null, null, null, null)

    fun getCropRect(dest: PooledRect): PooledRect = dest.apply { set(cropRectValue) }

    fun setCropRect(rect: RectF) {
        cropRectValue = RectF(rect)
    }

    /**
     * Stores a crop rect given mapped by the matrix, e.g. in screen pixels.
     */
    fun setMappedCropRect(matrix: Matrix, mappedRect: RectF) {
        val inverse = PooledMatrix.obtain()
        matrix.invert(inverse)
        val rect = RectF(mappedRect)
        inverse.mapRect(rect)
        inverse.recycle()
        cropRectValue = rect
    }

    /**
     * Pulls the crop back into the image: moved inside, and scaled down (around its centre) where it
     * is larger, so its aspect stays.
     */
    fun limitCropRectToImage() {
        val size = getStateObservable(LoadState::class.java).sourceSize
        val rect = RectF(cropRectValue)
        if (rect.isEmpty || size.width <= 0 || size.height <= 0) return
        val scale = minOf(1f, size.width / rect.width(), size.height / rect.height())
        val centerX = rect.centerX()
        val centerY = rect.centerY()
        rect.set(centerX - rect.width() * scale / 2, centerY - rect.height() * scale / 2, centerX + rect.width() * scale / 2, centerY + rect.height() * scale / 2)
        rect.offset(maxOf(0f, -rect.left) - maxOf(0f, rect.right - size.width), maxOf(0f, -rect.top) - maxOf(0f, rect.bottom - size.height))
        if (rect != cropRectValue) cropRectValue = rect
    }

    /**
     * The crop aspect; [AspectRatio.FREE_CROP] lets the crop take any shape.
     */
    fun getActiveAspect(): AspectRatio = aspectValue

    fun hasFixedAspect(): Boolean = !aspectValue.isFree

    /** Width / height of a fixed aspect (0 for a free one). */
    fun getAspectValue(): Float = aspectValue.aspect.toFloat()

    /**
     * Sets the aspect; a fixed one turns the crop into the largest centred rect of it in the image.
     */
    fun setAspect(aspect: AspectRatio) {
        aspectValue = aspect
        if (!aspect.isFree) {
            fitCropToAspect()
        }
    }

    /**
     * Back to no rotation, and a crop over the whole image (of the aspect, if fixed).
     */
    fun resetCrop() {
        rotationValue = 0f
        val size = getStateObservable(LoadState::class.java).sourceSize
        if (aspectValue.isFree) {
            cropRectValue = RectF(0f, 0f, size.width.toFloat(), size.height.toFloat())
        } else {
            fitCropToAspect()
        }
    }

    private fun fitCropToAspect() {
        val size = getStateObservable(LoadState::class.java).sourceSize
        if (size.width > 0 && size.height > 0) {
            val rect = PooledRect.generateCenteredRect(aspectValue.aspect.toDouble(), 1.0, size.width.toDouble(), size.height.toDouble())
            cropRectValue = RectF(rect)
            rect.recycle()
        }
    }

    /** The fine rotation in degrees. */
    var rotation: Float
        get() = rotationValue
        set(value) {
            rotationValue = value
        }

    fun isHorizontalFlipped(): Boolean = horizontalFlippedValue

    /**
     * True when the image shows mirrored, so a rotation appears turned the other way.
     */
    fun isInverted(): Boolean = horizontalFlippedValue

    fun flipHorizontal() {
        horizontalFlippedValue = !horizontalFlippedValue
    }

    /**
     * A vertical mirror is a horizontal one turned by 180 degrees.
     */
    fun flipVertical() {
        turnValue = (turnValue + 180) % 360
        horizontalFlippedValue = !horizontalFlippedValue
    }

    /** The half turns that vertical mirroring added, in degrees (0 or 180). */
    fun getTurn(): Int = turnValue

    /**
     * The rect of the whole image, in image pixels.
     */
    fun obtainImageRect(): PooledRect = PooledRect.obtain(getStateObservable(EditorShowState::class.java).getImageRect())

    fun obtainCurrentCropRect(): PooledRect = getCropRect(PooledRect.obtain())

    /**
     * The crop rect mapped by the matrix. It stays upright (the image turns beneath it): its centre
     * is mapped and its size scaled.
     */
    fun getMappedCropRect(dest: PooledRect, matrix: Matrix): PooledRect = getCropRect(dest).apply {
        val center = floatArrayOf(centerX(), centerY()).also { matrix.mapPoints(it) }
        val halfWidth = matrix.mapRadius(width() / 2)
        val halfHeight = matrix.mapRadius(height() / 2)
        set(center[0] - halfWidth, center[1] - halfHeight, center[0] + halfWidth, center[1] + halfHeight)
    }

    /**
     * The transformation of the image itself: mirrored, then turned by the half turns and the fine
     * rotation, around the centre of the crop (which stays in place).
     */
    fun obtainImageTransformation(): PooledMatrix {
        val crop = obtainCurrentCropRect()
        val center = floatArrayOf(crop.centerX(), crop.centerY())
        crop.recycle()
        return PooledMatrix.obtain().apply { setTransform(1f, turnValue + rotationValue, horizontalFlippedValue, center, center) }
    }

    fun obtainInverseImageTransformation(): PooledMatrix = obtainImageTransformation().also { it.invert(it) }

    /**
     * On the source info: a crop not set yet becomes the whole source, and the picture fits it.
     */
    fun l1(loadState: LoadState) {
        val size = loadState.sourceSize
        if (cropRectValue.isEmpty && size.width > 0 && size.height > 0) {
            cropRectValue = RectF(0f, 0f, size.width.toFloat(), size.height.toFloat())
        }
        loadState.getStateObservable(EditorShowState::class.java).onImageLoaded(loadState)
    }

    override fun createLayer(): LayerContract = TransformUILayer(stateHandler)

    override fun getLayerName(): String? = null

    override fun needsSourceInfo(): Boolean = true

    /** No stage pan or zoom while the crop handles are up: all touches go to them. */
    override fun getShowStateMode(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransformSettings> {
            override fun createFromParcel(source: Parcel) = TransformSettings(source)
            override fun newArray(size: Int): Array<TransformSettings?> = arrayOfNulls(size)
        }
    }
}
