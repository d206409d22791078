/*
 * Holds the state of a text sprite layer: a text-size scale, a wrapping width and a TextConfig,
 * each stored through a ValueDelegate with its revert strategy. Callers move or resize the text
 * through updateTextLayout or setStickerWidth, which write the inherited position fields and then
 * fire change events. Those events are prefixed "TextLayerSettings." by mapEvent. The text size is
 * clamped to the companion's minTextSize and maxTextSize both when written in updateTextLayout and
 * when read through stickerTextSize. createLayer builds the TextGlLayer that draws from this
 * state.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.TextGlLayer
import ly.img.android.pesdk.backend.model.config.TextConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.clampDouble

/**
 * The model of the [TextGlLayer]
 */
open class TextLayerSettings @JvmOverloads @Keep constructor(parcel: Parcel? = null) :
    SpriteLayerSettings(parcel) {

    /**
     * The scale of the text sticker
     */
    private var stickerTextSizeValue by ValueDelegate(
        0.05,
        Double::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * The wrapping width of the text sticker
     */
    private var stickerWidthValue by ValueDelegate(
        -1.0,
        Double::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * The sticker config of this Text sticker.
     */
    var stickerConfig: TextConfig by ValueDelegate<TextConfig>(
        TextConfig.NO_CONFIG,
        TextConfig::class.java,
        RevertStrategy.CLONE_REVERT,
        true,
        arrayOf("TextLayerSettings.CONFIG"),
        null, null, null, null, null
    )

    override fun getLayerName(): String = "imgly_tool_text_options"

    override fun needsSourceInfo(): Boolean = false

    override fun getAspectRatio(): Float = 1f

    override fun getShowStateMode() = 12

    override fun isValid(): Boolean = true

    override fun createLayer(): TextGlLayer {
        val useOutlineFont = TextGlLayer.useOutlineFont
        // The !! throws if no stateHandler is attached, so the settings must be bound before a
        // layer is created.
        val dataSourceProvider = stateHandler!!
        return TextGlLayer(dataSourceProvider, this)
    }

    open fun updateTextLayout(
        normalizedX: Double, normalizedY: Double,
        rotation: Float,
        sizeScaledFactor: Double,
        widthScaledFactor: Double
    ): TextLayerSettings {
        hasInitialPosition = true
        normalizedXValue = normalizedX
        normalizedYValue = normalizedY
        rotationValue = rotation
        // The size is rewritten and TEXT_SIZE fired only when the factor differs from the stored
        // value; an equal factor skips both.
        if (stickerTextSizeValue != sizeScaledFactor) {
            stickerTextSizeValue = sizeScaledFactor.clampDouble(minTextSize, maxTextSize)
            markChanged("TextLayerSettings.TEXT_SIZE")
        }
        // Scales the width by however much the clamp cut the size. With a factor of 2.0 and
        // maxTextSize 1.5, 1.5 is stored, relativeSize is 0.75, and a width factor of 0.8 becomes
        // 0.6. An unclamped factor gives 1.0.
        val relativeSize = stickerTextSizeValue / sizeScaledFactor
        stickerWidthValue = widthScaledFactor * relativeSize
        markChanged("TextLayerSettings.SpriteLayer.POSITION")
        markChanged("TextLayerSettings.BOUNDING_BOX")
        markChanged("TextLayerSettings.SpriteLayer.PLACEMENT_INVALID")

        return this
    }

    override fun mapEvent(event: String): String {
        return "TextLayerSettings.$event"
    }

    /**
     * Editing needs the TEXT feature; being final, subclasses cannot override this check.
     */
    final override fun isEditable(): Boolean = hasFeature(Feature.TEXT)

    /**
     * @see stickerTextSizeValue
     */
    val stickerTextSize
        get(): Double = stickerTextSizeValue.clampDouble(minTextSize, maxTextSize)

    /**
     * @see stickerWidthValue
     */
    val stickerWidth
        get(): Double = stickerWidthValue

    /**
     * Stores the width as given, with no clamping, unlike the text size.
     */
    fun setStickerWidth(stickerWidth: Double) {
        stickerWidthValue = stickerWidth
        markChanged("TextLayerSettings.BOUNDING_BOX")
        markChanged("TextLayerSettings.SpriteLayer.PLACEMENT_INVALID")
    }

    /**
     * Fires the CONFIG event without assigning stickerConfig.
     */
    open fun notifyConfigChanged() {
        markChanged("TextLayerSettings.CONFIG")
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    /**
     * Calls the parcel constructor with null, then assigns the config through its delegate.
     */
    @Keep
    constructor(stickerConfig: TextConfig) : this() {
        this.stickerConfig = stickerConfig
    }

    /**
     * These bounds are mutable and shared by every instance. Changing them alters both the clamp
     * in updateTextLayout and the value stickerTextSize returns.
     */
    companion object {
        /**
         * The min scale of the text sticker
         * Could be not handled by every sticker
         */
        @JvmField
        var minTextSize = 0.01

        /**
         * The max scale of the sticker
         * Could be not handled by every sticker
         */
        @JvmField
        var maxTextSize = 1.5


        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<TextLayerSettings> = object : Parcelable.Creator<TextLayerSettings> {
            // Restores an instance through the parcel constructor.
            override fun createFromParcel(source: Parcel): TextLayerSettings = TextLayerSettings(source)

            override fun newArray(size: Int): Array<TextLayerSettings?> = arrayOfNulls(size)
        }
    }
}
