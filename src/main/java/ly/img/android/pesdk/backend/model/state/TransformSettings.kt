package ly.img.android.pesdk.backend.model.state

import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The crop of the image, in image pixels. Until set, it is the whole source.
 */
open class TransformSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    private var cropRectValue: RectF by ValueDelegate(RectF(), RectF::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.CROP_RECT"), null, null, null, null, null)

    fun getCropRect(dest: PooledRect): PooledRect = dest.apply { set(cropRectValue) }

    /**
     * The rect of the whole image, in image pixels.
     */
    fun obtainImageRect(): PooledRect = PooledRect.obtain(getStateObservable(EditorShowState::class.java).getImageRect())

    fun obtainCurrentCropRect(): PooledRect = getCropRect(PooledRect.obtain())

    /**
     * The crop rect mapped by the matrix.
     */
    fun getMappedCropRect(dest: PooledRect, matrix: Matrix): PooledRect = getCropRect(dest).apply { matrix.mapRect(this) }

    /**
     * The transformation of the image itself (none yet).
     */
    fun obtainImageTransformation(): PooledMatrix = PooledMatrix.obtain()

    /**
     * On the source info: a crop not set yet becomes the whole source.
     */
    fun l1(loadState: LoadState) {
        val size = loadState.sourceSize
        if (cropRectValue.isEmpty && size.width > 0 && size.height > 0) {
            cropRectValue = RectF(0f, 0f, size.width.toFloat(), size.height.toFloat())
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransformSettings> {
            override fun createFromParcel(source: Parcel) = TransformSettings(source)
            override fun newArray(size: Int): Array<TransformSettings?> = arrayOfNulls(size)
        }
    }
}
