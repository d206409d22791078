/*
 * Describes a frame asset: an optional Frame definition, its relative scale, and lazily computed
 * bounds used to derive an aspect ratio. The public constructor leaves the image sources and
 * aspect ratio null and sets the group id to Int.MIN_VALUE; only the parcel constructor can
 * restore non-null sources. ratio prefers a fixed aspect ratio, falls back to the image limit's
 * width-to-height quotient, and is null whenever hasFrame() holds. matchesRatio compares against
 * that ratio. Parceling appends fields after the ConfigAsset base in a fixed order that the parcel
 * constructor mirrors.
 */
package ly.img.android.pesdk.backend.model.config

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.math.MathContext
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.frame.Frame
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.utils.DecimalUtils

open class FrameConfig : ConfigAsset {
    val isCropped: Boolean
    val frameSource: ImageSource?
    val thumbnailSource: ImageSource?
    private val aspectRatio: AspectRatio?
    private var imageLimit: Rect? = null
    /**
     * This is cached on first access by getFrameBounds and is shared with imageLimit when no limit
     * was set.
     */
    private var frameBounds: Rect? = null
    val groupId: Int
    val frameConfig: Frame?
    val relativeScale: Float

    val scaleIsFixed: Boolean

    /**
     * This is null when a Frame is set or the asset is empty, so NONE_FRAME, which has neither a
     * Frame nor a source, returns null.
     */
    open val ratio: BigDecimal?
        get() {
            if (hasFrame())
                return null
            return if (aspectRatio == null || aspectRatio.isFree) {
                getImageLimitRatio()
            } else {
                aspectRatio.aspect
            }
        }

    @JvmOverloads
    constructor(id: String, frameConfig: Frame?, fixedRelativeScale: Float, scaleIsFixed: Boolean = false)
            : this(id, frameConfig, fixedRelativeScale, scaleIsFixed, Int.MIN_VALUE)

    private constructor(id: String, frameConfig: Frame?, relativeScale: Float, scaleIsFixed: Boolean, groupId: Int) : super(id) {
        frameSource = null
        this.thumbnailSource = null
        aspectRatio = null
        this.frameConfig = frameConfig
        this.scaleIsFixed = scaleIsFixed
        this.relativeScale = relativeScale
        isCropped = false
        this.groupId = groupId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false
        other as FrameConfig
        // Group, sources, scale and Frame are compared here; aspect ratio, crop state and bounds
        // take no part.
        if (groupId != other.groupId)
            return false

        if (if (frameSource != null) frameSource != other.frameSource else other.frameSource != null)
            return false

        if (if (thumbnailSource != null) thumbnailSource != other.thumbnailSource else other.thumbnailSource != null)
            return false
        if (other.relativeScale != relativeScale) return false
        return !if (frameConfig != null) frameConfig != other.frameConfig else other.frameConfig != null
    }
    /**
     * The division uses 7-digit DECIMAL32 precision, so a 1920x1080 limit gives 1.777778. A zero
     * height makes the BigDecimal division throw ArithmeticException.
     */
    open fun getImageLimitRatio(): BigDecimal {
        val imageArea = getImageLimit()!!
        return imageArea.width().toBigDecimal().divide(imageArea.height().toBigDecimal(), MathContext.DECIMAL32)
    }

    override val configType: Class<out ConfigAsset>
        get() = FrameConfig::class.java

    /**
     * A Rect is obtained from RectRecycler once, sized to the frame source or to ImageSize.EMPTY
     * when there is none. Later calls return that same instance.
     */
    open fun getFrameBounds(): Rect {
        if (frameBounds == null) {
            frameBounds = RectRecycler.obtain(0, 0,
                    frameSource?.size?.width ?: ImageSize.EMPTY.width,
                    frameSource?.size?.height ?: ImageSize.EMPTY.height)
        }
        return frameBounds!!
    }

    /**
     * The limit defaults to the frame bounds object itself, so mutating the returned Rect also
     * changes the cached bounds.
     */
    open fun getImageLimit(): Rect? {
        if (imageLimit == null)
            imageLimit = getFrameBounds()
        return imageLimit
    }

    // Ratios match when their difference stays below RATIO_TOLERANCE.
    open fun matchesRatio(ratio: AspectRatio?): Boolean {
        if (aspectRatio === ratio)
            return true
        if (ratio != null) {
            val ar = ratio.aspect
            // When this.ratio is null, the given ratio is compared with itself, which gives a zero
            // difference, so any non-null ratio matches. For example, 1.7778 against 1.7775
            // differs by 0.0003, which is below the default 0.001, so it matches.
            val diff: BigDecimal = ar - (this.ratio ?: ratio.aspect)
            if (DecimalUtils.compare(diff.abs()).isLessThan(BigDecimal(FrameConfig.RATIO_TOLERANCE)))
                return true
        }
        return false
    }

    /**
     * This is true for a Frame definition and also for an asset with neither a source nor a Frame.
     */
    open fun hasFrame(): Boolean {
        return frameConfig != null || isEmpty
    }

    open val isFreeRatio: Boolean
        get() {
            return aspectRatio?.isFree
                    ?: true
        }

    open val isEmpty: Boolean
        get() = frameSource == null && frameConfig == null

    /**
     * Only the group id is used, and assets built through the public constructor all share
     * Int.MIN_VALUE here.
     */
    override fun hashCode(): Int {
        return groupId
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the parcel constructor exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte((if (isCropped) 1 else 0).toByte())
        dest.writeParcelable(frameSource, flags)
        dest.writeParcelable(thumbnailSource, flags)
        dest.writeParcelable(aspectRatio, flags)
        dest.writeParcelable(imageLimit, flags)
        dest.writeInt(groupId)
        dest.writeParcelable(frameConfig, flags)
        dest.writeFloat(relativeScale)
        dest.writeInt(if (scaleIsFixed) 1 else 0)
        dest.writeParcelable(frameBounds, flags)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        isCropped = `in`.readByte().toInt() != 0
        frameSource = `in`.readParcelable<ImageSource>(ImageSource::class.java.classLoader)
        this.thumbnailSource = `in`.readParcelable<ImageSource>(ImageSource::class.java.classLoader)
        aspectRatio = `in`.readParcelable<AspectRatio>(AspectRatio::class.java.classLoader)
        imageLimit = `in`.readParcelable<Rect>(Rect::class.java.classLoader)
        groupId = `in`.readInt()
        frameConfig = `in`.readParcelable<Frame>(Frame::class.java.classLoader)
        relativeScale = `in`.readFloat()
        scaleIsFixed = `in`.readInt() != 0
        frameBounds = `in`.readParcelable<Rect>(Rect::class.java.classLoader)
    }

    companion object {

        @JvmField
        val NONE_FRAME = FrameConfig("imgly_frame_none", null, 1f, false)

        @JvmField
        val CREATOR: Parcelable.Creator<FrameConfig> = object : Parcelable.Creator<FrameConfig> {
            override fun createFromParcel(`in`: Parcel): FrameConfig {
                return FrameConfig(`in`)
            }

            override fun newArray(size: Int): Array<FrameConfig?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * This value is mutable at runtime and is read by matchesRatio on every call.
         */
        @JvmField
        var RATIO_TOLERANCE = 0.001
    }
}
