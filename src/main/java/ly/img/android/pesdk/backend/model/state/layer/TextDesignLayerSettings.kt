package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import androidx.core.math.MathUtils

import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.TextDesignLayer
import ly.img.android.pesdk.backend.layer.base.LayerContract
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.text_design.layout.TextDesign

/**
 * The model of the [TextDesignLayer]
 */
open class TextDesignLayerSettings @JvmOverloads @Keep constructor(parcel: Parcel? = null) :
    SpriteLayerSettings(parcel) {

    /**
     * Size of the Layer
     */
    private var sizeValue by ValueDelegate(
        0.75,
        Double::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Transparent padding around the text
     */
    var padding by ValueDelegate(
        0.1,
        Double::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf("TextDesignLayerSettings.PADDING"),
        null, null, null, null, null
    )

    /**
     * Use inverted style (e.g black text on white background)
     */
    private var isTextDesignInverted by ValueDelegate(
        false,
        Boolean::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Sticker Config Values will be copied for every state
     */
    private var stickerConfigValue by ValueDelegate<TextDesign?>(
        null,
        TextDesign::class.java,
        RevertStrategy.CLONE_REVERT,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * The current text of the layer
     */
    var text: String by ValueDelegate(
        "",
        String::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Used to randomize the text design layout
     */
    var seed: Long by ValueDelegate(
        System.nanoTime(),
        Long::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
        /**
         * The default comes from System.nanoTime(), so separately created instances usually start
         * with different layouts.
         */
        private set

    /**
     * A color which can be used in the UI to preview the text
     */
    var color: Int by ValueDelegate(
        Color.WHITE,
        Int::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf("TextDesignLayerSettings.COLOR"),
        null, null, null, null, null
    )

    /**
     * Current size aspect ratio of the layer
     */
    override fun getAspectRatio(): Float = 1f

    override fun getLayerName(): String = "imgly_tool_text_design_options"

    override fun needsSourceInfo(): Boolean = false

    override fun getShowStateMode(): Int = 12

    override fun isValid(): Boolean = true

    /**
     * Final, so subclasses cannot drop the TEXT_DESIGN feature check.
     */
    final override fun isEditable(): Boolean = hasFeature(Feature.TEXT_DESIGN)

    /**
     * Stored scaled version of the layer size for fast access
     */
    private var sizeCache = -1.0
    /**
     * sizeCache starts at -1, so this stays true until setSizeCache stores a non-negative value.
     */
    val isSizeUnset: Boolean
        get() = sizeCache < 0

    /**
     * Padding at the default values: 0.1 * 0.75 gives 0.075.
     */
    val scaledPadding: Double
        get() = padding * sizeValue

    /**
     * @see isTextDesignInverted
     */
    val isInverted: Boolean
        get() = isTextDesignInverted

    /**
     * @see sizeValue
     */
    val clampedSize: Double
        get() = MathUtils.clamp(sizeValue, minSizeScale, maxSizeScale)

    /**
     * Throws NullPointerException when no config was given, since stickerConfigValue defaults to
     * null and is set only by the TextDesign constructor or setStickerConfig.
     */
    fun requireStickerConfig(): TextDesign {
        val config = stickerConfigValue
        return config!!
    }

    /**
     * Create a new TextDesignLayerSettings with a preconfigured [TextDesignLayerSettings.setStickerConfig]
     */
    @Keep
    constructor(stickerConfig: TextDesign): this() {
        // Assigned directly, so unlike setStickerConfig no CONFIG change is marked during
        // construction.
        stickerConfigValue = stickerConfig
    }

    override fun createLayer(): LayerContract {
        return TextDesignLayer(stateHandler!!, this)
    }

    /**
     * Ignore this positions on initialize.
     */
    open fun applyTransform(
        stickerX: Double,
        stickerY: Double,
        stickerAngle: Float,
        stickerSize: Double
    ): TextDesignLayerSettings {
        hasInitialPosition = true
        normalizedXValue = stickerX
        normalizedYValue = stickerY
        // Stored unclamped; clampedSize limits it on read to minSizeScale..maxSizeScale, so 3.0
        // reads as 2.5.
        sizeValue = stickerSize
        rotationValue = stickerAngle
        markChanged("TextDesignLayerSettings.SpriteLayer.POSITION")
        markChanged("TextDesignLayerSettings.SpriteLayer.PLACEMENT_INVALID")
        return this
    }

    override fun mapEvent(event: String) = "TextDesignLayerSettings.$event"

    fun setInverted(inverted: Boolean) {
        isTextDesignInverted = inverted
        markChanged("TextDesignLayerSettings.INVERT")
    }

    /**
     * Inverse of scaledPadding: padding is stored relative to the current size. With sizeValue
     * 0.75, a scaled padding of 0.075 stores 0.1. A sizeValue of 0 gives an infinite or NaN
     * padding.
     */
    fun setPaddingScaled(padding: Double) {
        this.padding = padding / sizeValue
    }

    fun setStickerConfig(value: TextDesign) {
        stickerConfigValue = value
        markChanged("TextDesignLayerSettings.CONFIG")
    }

    /**
     * A null argument throws NullPointerException. The seed changes only here, because its setter
     * is private, and this also marks SEED.
     */
    fun updateSeed(newSeed: Long?) {
        seed = newSeed!!
        markChanged("TextDesignLayerSettings.SEED")
    }

    /**
     * Marks the same position and placement events as applyTransform, which also sets sizeValue.
     */
    fun updateSizeValue(height: Double) {
        sizeValue = height
        markChanged("TextDesignLayerSettings.SpriteLayer.POSITION")
        markChanged("TextDesignLayerSettings.SpriteLayer.PLACEMENT_INVALID")
    }

    fun setSizeCache(sizeScaled: Double) {
        sizeCache = sizeScaled
    }


    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    /**
     * minSizeScale and maxSizeScale are shared mutable fields; changing them changes the clamping
     * for every instance.
     */
    companion object {
        /**
         * The min scale of the text sticker
         * Could be not handled by every sticker
         */
        @JvmField
        var minSizeScale = 0.05

        /**
         * The max scale of the sticker
         * Could be not handled by every sticker
         */
        @JvmField
        var maxSizeScale = 2.5


        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignLayerSettings> = object : Parcelable.Creator<TextDesignLayerSettings> {
            override fun createFromParcel(source: Parcel): TextDesignLayerSettings = TextDesignLayerSettings(source)

            override fun newArray(size: Int): Array<TextDesignLayerSettings?> = arrayOfNulls(size)
        }
    }
}
