package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.Color
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.utils.DistanceUtils
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.TransformedVector

/**
 * This class is an arrow thumb.
 */
class ArrowThumbUIElement(
    private val type: THUMB_ALIGNMENT,
    paddingThumpRes: Int
) : SelectableLayer() {
    /**
     * The positioning of the arrow
     */
    enum class THUMB_ALIGNMENT {
        CENTER, BOTTOM
    }

    /**
     * The bitmap thump drawable
     */
    private val paddingThumpBitmap =
        ResourceUtils.getBitmap(ApplicationHolder.getAppResources(), paddingThumpRes)

    /**
     * The bitmap is drawn at its own pixel size at the local origin. The pooled rect is recycled
     * right after drawing, so no reference to it may be kept.
     */
    override fun draw(canvas: Canvas) {
        val thumbSrc = PooledRect.obtain(
            0,
            0,
            paddingThumpBitmap.getWidth(),
            paddingThumpBitmap.getHeight()
        )
        canvas.drawBitmap(paddingThumpBitmap, null, thumbSrc, paint)
        thumbSrc.recycle()
    }

    /**
     * Get the distance from the pixel position for this layer.
     *
     * @param vectorPos in transformed local object coordinates
     * @return Distance to the layer as positive number or zero. The unit is in Pixel.
     */
    override fun getDistance(vectorPos: TransformedVector): Float {
        // The pooled vector must be recycled before returning. Distance is measured to the point
        // (0,0), so hit testing treats the thumb as a point and ignores the bitmap area.
        val mappedOffset = TransformedVector.obtain()
        mappedOffset.updateTransformation(transformMatrix, 1, 1)
        mappedOffset.setDestinationPosition(
            vectorPos.getSourceX(),
            vectorPos.getSourceY()
        )
        val distance = DistanceUtils.calculateDistance(
            0f,
            0f,
            mappedOffset.getSourceX(),
            mappedOffset.getSourceY()
        )
        mappedOffset.recycle()
        return distance
    }

    override val defaultColor: Int
        get() = DEFAULT_COLOR

    companion object {
        /**
         * The default color for the arrow.
         * Default value is [Color.WHITE]
         */
        @JvmField
        var DEFAULT_COLOR = Color.WHITE
    }

    /**
     * The constructor of [ArrowThumbUIElement]
     *
     * @param type             The alignment is the attempt point of the arrow. Which side
     * we the arrow show up.
     * @param paddingThumpRes  The id of the thump drawable
     */
    init {
        // Both alignments set the horizontal scale entry to 0.5. They differ only in the vertical
        // entry.
        when (type) {
            THUMB_ALIGNMENT.CENTER -> {
                scale[0] = .5f
                scale[1] = .5f
            }
            THUMB_ALIGNMENT.BOTTOM -> {
                scale[0] = .5f
                scale[1] = 1f
            }
        }
        // Layer size equals the bitmap's pixel size and is not scaled by density.
        setWidth(paddingThumpBitmap.getWidth().toFloat())
        setHeight(paddingThumpBitmap.getHeight().toFloat())
        enabled = true
    }
}
