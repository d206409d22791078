/*
 * Holds the editable state of one sprite layer: its normalized position, rotation, horizontal
 * mirroring, color filter and start and end time. The color filter fields do not build a matrix
 * when they change. Their setters only raise a shared dirty flag, and `getColorMatrix` rebuilds
 * the single cached `ColorMatrix` in a fixed stage order the next time it is read. Each change is
 * reported through `postEvent`, which marks the event name and also the name that the subclass's
 * `mapEvent` maps it to, when that name differs. After `revert` the matrix is flagged dirty so
 * that it is rebuilt from the restored values.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.os.Parcel

import java.util.concurrent.atomic.AtomicBoolean

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.utils.ColorMatrixUtils

abstract class SpriteLayerSettings : AbsLayerSettings {

    protected var normalizedXValue: Double by ValueDelegate(
        0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )
    protected var normalizedYValue: Double by ValueDelegate(
        0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )
    protected var rotationValue: Float by ValueDelegate(
        0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )
    protected var hasInitialPosition: Boolean by ValueDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, false, arrayOf<String>(),
        null, null, null, null, null
    )

    // ========================================================================
    // region Color-filter editing-fields
    // ========================================================================
    private var solidColorValue: Int by ValueDelegate(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )
    private var colorizeColorValue: Int by ValueDelegate(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Starts as true, so the first `getColorMatrix` call builds the matrix. The flag is cleared by
     * `compareAndSet`, so each invalidation causes a single rebuild even when several threads read
     * at once.
     */
    private val colorMatrixDirty = AtomicBoolean(true)

    /**
     * One instance is reset and refilled in place on every rebuild, so a reference returned by
     * `getColorMatrix` reflects later rebuilds.
     */
    private val colorMatrixValue: ColorMatrix by ValueDelegate(
        ColorMatrix(), null, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * When non-null, this matrix is applied after the solid or colorize tint and before
     * saturation. `postColorMatrix` is applied last, after opacity.
     */
    private var preColorMatrix: ColorMatrix? = null
    private var postColorMatrix: ColorMatrix? = null

    private var opacityValue: Float by ValueDelegate(
        1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )
    private var contrastValue: Float by ValueDelegate(
        0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )
    private var brightnessValue: Float by ValueDelegate(
        0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )
    private var saturationValue: Float by ValueDelegate(
        0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    private var horizontalMirrored: Boolean by ValueDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    // ========================================================================
    // endregion
    // ========================================================================

    var startTimeInNano: Long by ValueDelegate(
        0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("SpriteLayer.START_TIME"),
        null, null, null, null, null
    )
    /**
     * The default of -1 is a non-positive value, which the `endTimeInNano` getter reports as
     * Long.MAX_VALUE / 2.
     */
    private var endTimeInNanoValue: Long by ValueDelegate(
        -1L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("SpriteLayer.END_TIME"),
        null, null, null, null, null
    )

    // A non-positive stored end time means the layer has no end.
    var endTimeInNano: Long
        get() = endTimeInNanoValue.takeIf { it > 0 } ?: Long.MAX_VALUE / 2
        set(value) {
            // The raw value is stored unchanged, so assigning 0 or any negative value makes the
            // layer endless again.
            endTimeInNanoValue = value
        }

    /**
     * Create a new `SpriteLayerSettings`, read from the given `parcel` if there is one.
     *
     * @param parcel A parcel from which to read this SpriteLayerSettings.
     */
    @JvmOverloads
    constructor(parcel: Parcel? = null) : super(parcel)

    /**
     * This only flags the matrix and posts no event. The rebuild and its COLOR_FILTER event wait
     * until the next `getColorMatrix` call.
     */
    protected open fun invalidateColorMatrix() {
        colorMatrixDirty.set(true)
    }

    protected open fun updateColorMatrix() {
        if (colorMatrixDirty.compareAndSet(true, false)) {
            // The matrix is reset to identity first so that stages from an earlier build do not
            // pile up.
            colorMatrixValue.reset()
            // A nonzero solid color takes precedence over the colorize color. 0 means that neither
            // tint is used, so fully transparent black cannot be chosen as a tint.
            if (solidColorValue != 0) {
                // For the solid tint, the channels are kept in the 0..255 range because they
                // become offsets, while the RGB multipliers are zero. Every pixel's RGB is
                // therefore replaced by the color, and its alpha is scaled by a. For example,
                // 0x80FF0000 gives the offsets (255, 0, 0) and a ≈ 0.502.
                val r = Color.red(solidColorValue).toFloat()
                val g = Color.green(solidColorValue).toFloat()
                val b = Color.blue(solidColorValue).toFloat()
                val a = Color.alpha(solidColorValue) / 255f
                colorMatrixValue.postConcat(
                    ColorMatrix().apply {
                        setSaturation(0f)
                        @Suppress("MagicNumber")
                        postConcat(
                            ColorMatrix(
                                floatArrayOf(
                                    0f, 0f, 0f, 0f, r, // red
                                    0f, 0f, 0f, 0f, g, // green
                                    0f, 0f, 0f, 0f, b, // blue
                                    0f, 0f, 0f, a, 0f // alpha
                                )
                            )
                        )
                    }
                )
            } else if (colorizeColorValue != 0) {
                // For the colorize tint, the channels are divided by 255 to become multipliers on
                // the desaturated gray. For example, 0xFF0080FF gives r = 0, g ≈ 0.502 and b = 1,
                // so a gray level of 200 becomes (0, 100, 200).
                val r = Color.red(colorizeColorValue) / 255f
                val g = Color.green(colorizeColorValue) / 255f
                val b = Color.blue(colorizeColorValue) / 255f
                val a = Color.alpha(colorizeColorValue) / 255f
                colorMatrixValue.postConcat(
                    ColorMatrix().apply {
                        setSaturation(0f)
                        @Suppress("MagicNumber")
                        postConcat(
                            ColorMatrix(
                                floatArrayOf(
                                    r, 0f, 0f, 0f, 0f, // red
                                    0f, g, 0f, 0f, 0f, // green
                                    0f, 0f, b, 0f, 0f, // blue
                                    0f, 0f, 0f, a, 0f // alpha
                                )
                            )
                        )
                    }
                )
            }
            // `postConcat` applies each new stage after the previous ones. The order is therefore
            // tint, pre matrix, saturation, contrast, brightness, opacity and post matrix, and
            // reordering these lines changes the result.
            preColorMatrix?.let { colorMatrixValue.postConcat(it) }
            colorMatrixValue.postConcat(ColorMatrixUtils.createSaturationMatrix(saturationValue))
            colorMatrixValue.postConcat(ColorMatrixUtils.createContrastMatrix(contrastValue))
            colorMatrixValue.postConcat(ColorMatrixUtils.createBrightnessMatrix(brightnessValue))
            colorMatrixValue.postConcat(ColorMatrixUtils.createOpacityMatrix(opacityValue))
            postColorMatrix?.let { colorMatrixValue.postConcat(it) }
            // This event is posted only when a rebuild actually happens, which is during a read.
            postEvent("SpriteLayer.COLOR_FILTER")
        }
    }

    /**
     * @deprecated Use colorizeColor instead.
     */
    @Deprecated("Use colorizeColor instead.", ReplaceWith("colorizeColor = color"))
    open fun setColorizeColorLegacy(color: Int) {
        // The legacy setters go through the public properties, so they still invalidate the matrix
        // and post events.
        colorizeColor = color
    }

    /**
     * @deprecated Not supported for other layer types.
     */
    @Deprecated(
        "Use solidColor. Not supported for other layer types.",
        replaceWith = ReplaceWith("colorizeColor")
    )
    open fun getColorizeColorLegacy(): Int = colorizeColor

    /**
     * @deprecated Use solidColor instead.
     */
    @Deprecated("Use solidColor instead.", ReplaceWith("solidColor = color"))
    open fun setSolidColorLegacy(color: Int) {
        solidColor = color
    }

    /**
     * @deprecated Use solidColor. Not supported for other layer types.
     */
    @Deprecated(
        "Use solidColor. Not supported for other layer types.",
        replaceWith = ReplaceWith("solidColor")
    )
    open fun getSolidColorLegacy(): Int = solidColor

    /**
     * @deprecated Use rotation.
     */
    @Deprecated("Use rotation.", ReplaceWith("rotation = stickerRotation"))
    open fun setRotationLegacy(stickerRotation: Float): SpriteLayerSettings = apply {
        rotation = stickerRotation
    }

    /**
     * @deprecated Use rotation. Not supported for other layer types.
     */
    @Deprecated(
        "Use rotation. Not supported for other layer types.",
        replaceWith = ReplaceWith("rotation")
    )
    /**
     * This reads the raw stored value, the same value the `rotation` getter returns.
     */
    open fun getRotationLegacy(): Float = rotationValue


    /**
     * Flip this sticker horizontally.
     *
     * @return this instance for method chaining.
     */
    open fun flipHorizontal(): SpriteLayerSettings = apply {
        // The new state is derived from `isHorizontalMirrored`, which is open, so a subclass
        // override decides what gets toggled.
        horizontalMirrored = !isHorizontalMirrored
        postEvent("SpriteLayer.FLIP_HORIZONTAL")
        postEvent("SpriteLayer.PLACEMENT_INVALID")
    }

    /**
     * Flip this sticker vertically.
     *
     * @return this instance for method chaining.
     */
    open fun flipVertical(): SpriteLayerSettings = apply {
        // A vertical flip is expressed as a 180° turn plus a horizontal mirror. For example, 270
        // becomes 90 because 450 % 360 is 90. Since `rotationValue` is written directly, no
        // POSITION event is posted here, unlike in the `rotation` setter.
        rotationValue = (rotationValue + 180) % 360
        horizontalMirrored = !isHorizontalMirrored
        postEvent("SpriteLayer.FLIP_VERTICAL")
        postEvent("SpriteLayer.PLACEMENT_INVALID")
    }

    /**
     * The color which is used to colorize this sticker.
     */
    open var colorizeColor: Int
        get() = colorizeColorValue
        set(value) {
            // This does not clear `solidColorValue`, so a nonzero solid color still overrides the
            // colorize color when the matrix is rebuilt.
            colorizeColorValue = value
            invalidateColorMatrix()
            postEvent("SpriteLayer.COLORIZE_COLOR")
        }

    /**
     * Sets the rotation of the sticker.
     */
    var rotation: Float
        get() = rotationValue
        set(value) {
            // The value is stored without wrapping, so 400 stays 400. Only `flipVertical` reduces
            // the rotation modulo 360.
            rotationValue = value
            postEvent("SpriteLayer.POSITION")
            postEvent("SpriteLayer.PLACEMENT_INVALID")
        }

    /**
     * Whether the sticker already has an initial position.
     */
    val hasInitialPositionValue: Boolean
        get() = hasInitialPosition
    val normalizedX: Double
        get() = normalizedXValue
    val normalizedY: Double
        get() = normalizedYValue
    open val isHorizontalMirrored: Boolean
        get() = horizontalMirrored
    abstract fun mapEvent(event: String): String
    /**
     * The generic name is always marked. The mapped name is marked as well only when `mapEvent`
     * returns a different string, so an identity mapping never marks the same event twice.
     */
    private fun postEvent(event: String) {
        super.markChanged(event)
        val mapEvent = mapEvent(event)
        if (mapEvent != event) {
            super.markChanged(mapEvent)
        }
    }

    /**
     * Sets the Saturation of the Sticker
     */
    var saturation: Float
        get() = saturationValue
        set(value) {
            // The saturation, brightness, contrast and opacity setters post no event of their own.
            // Listeners learn of the change through COLOR_FILTER when the matrix is next read.
            saturationValue = value
            invalidateColorMatrix()
        }

    /**
     * Sets the Brightness of the Sticker
     */
    var brightness: Float
        get() = brightnessValue
        set(value) {
            brightnessValue = value
            invalidateColorMatrix()
        }

    /**
     * Sets the Contrast of the Sticker
     */
    var contrast: Float
        get() = contrastValue
        set(value) {
            contrastValue = value
            invalidateColorMatrix()
        }

    /**
     * Sets the Opacity of the Sticker
     */
    var opacity: Float
        get() = opacityValue
        set(value) {
            opacityValue = value
            invalidateColorMatrix()
        }

    /**
     * Sets the color which is used to colorize this sticker exclusive alpha value.
     */
    open var solidColor: Int
        get() = solidColorValue
        set(value) {
            // As with `colorizeColor`, the other tint field is left untouched. The precedence
            // between the two is decided only in `updateColorMatrix`.
            solidColorValue = value
            invalidateColorMatrix()
            postEvent("SpriteLayer.SOLID_COLOR")
        }

    /**
     * Return the color matrix applied to this sticker.
     */
    open fun getColorMatrix(): ColorMatrix {
        // The matrix is rebuilt only if it is dirty, and the shared cached instance is returned
        // rather than a copy.
        updateColorMatrix()
        return colorMatrixValue
    }

    /**
     * The restored filter fields can differ from the values the cached matrix was built from, so
     * the matrix is flagged for rebuild after the base class restores the state.
     */
    override fun revert(saveState: Settings.SaveState) {
        super.revert(saveState)
        invalidateColorMatrix()
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any = super.clone()

    companion object
}
