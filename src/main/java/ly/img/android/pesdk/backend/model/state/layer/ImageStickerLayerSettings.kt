package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.R
import ly.img.android.pesdk.backend.bgremoval.StickerBackgroundRemovalSupport
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.StickerGlLayer
import ly.img.android.pesdk.backend.layer.base.LayerContract
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerGroup
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Settings of one image sticker layer: assigned asset, selected variant, raw scale and background
 * removal.
 */
open class ImageStickerLayerSettings @Keep @JvmOverloads constructor(
    parcel: Parcel? = null
) : SpriteLayerSettings(parcel) {

    /**
     * The raw asset scale, see [stickerScale] for the clamped value.
     */
    private var stickerSizeValue: Double by ValueDelegate(
        0.75, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf<String>(), null, null, null, null, null
    )

    /**
     * The currently assigned sticker config asset, or null.
     */
    open var stickerConfigValue: ImageStickerAsset? by ValueDelegate<ImageStickerAsset?>(
        null, ImageStickerAsset::class.java, RevertStrategy.CLONE_REVERT, true,
        arrayOf<String>(), null, null, null, null, null
    )
    var serializeAspect: Double by ValueDelegate(
        1.0, Double::class.javaObjectType, RevertStrategy.NONE, true,
        arrayOf<String>(), null, null, null, null, null
    )
    private var variantValue: Int by ValueDelegate(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf<String>(), null, null, null, null, null
    )

    /**
     * Plain field, not a delegated setting, so it is refreshed from the asset in the constructor,
     * createLayer and StickerSourceTask.
     */
    private var variantCount: Int = 1

    var removeBackground: Boolean by ValueDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ImageStickerLayerSettings.REMOVE_BACKGROUND"), null, null, null, null, null
    )

    /**
     * Notifies `BG_REMOVAL_SUPPORTED` or `BG_REMOVAL_UNSUPPORTED` when the support is known.
     */
    var backgroundRemovalSupport: StickerBackgroundRemovalSupport = StickerBackgroundRemovalSupport.UNKNOWN
        set(value) {
            // The field is written before notifying so listeners read the new value; UNKNOWN sends
            // no event.
            field = value
            if (value == StickerBackgroundRemovalSupport.YES) {
                markChanged("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED")
            } else if (value == StickerBackgroundRemovalSupport.NO) {
                markChanged("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED")
            }
        }

    // Guards the replacement of the sticker source
    private val reentrantLock = ReentrantLock()

    /**
     * Clamped on every read, so the stored value may lie outside the range: with the default
     * bounds a stored 3.0 reads as 2.5 and 0.01 as 0.05.
     */
    val stickerScale: Double
        get() = MathUtils.clampDouble(stickerSizeValue, minScale, maxScale)

    var variantIndex: Int
        get() = variantValue
        set(value) {
            // Negative indices become 0; the upper bound is applied where the index is used, by
            // modulo in nextVariant and in the source task.
            variantValue = value.coerceAtLeast(0)
        }

    @Keep
    constructor(stickerConfig: ImageStickerAsset) : this() {
        this.stickerConfigValue = stickerConfig
        this.variantCount = stickerConfig.variantCount
    }

    /**
     * If the asset is a variant of a parent group, returns the group and selects the matching variant.
     * Otherwise the asset itself is returned.
     */
    private fun resolveParentAsset(value: ImageStickerAsset): ImageStickerAsset {
        // Returns the group only when the parent with that id is an ImageStickerGroup containing
        // an asset with the same id; as a side effect variantIndex is set to that position.
        val id = value.parentId
        if (id != null) {
            val parent = (stateHandler[AssetConfig::class] as AssetConfig)
                .findConfig<ImageStickerAsset>(ImageStickerAsset::class.java, id)
            if (parent is ImageStickerGroup) {
                for (idx in 0 until parent.variantCount) {
                    if (parent.getAsset(idx).id == value.id) {
                        variantIndex = idx
                        return parent
                    }
                }
            }
        }
        return value
    }

    override fun createLayer(): LayerContract {
        // Rebinding to the parent group runs asynchronously, so the layer below is built before
        // the group is assigned.
        val asset = resolveParentAsset(selectedAsset)
        if (asset != selectedAsset) {
            // the selected asset belongs to a parent group, assign the group
            setAssetAsync(asset)
        } else {
            // stickerConfigValue cannot be null here, because selectedAsset above already
            // dereferences it.
            variantCount = stickerConfigValue!!.variantCount
        }

        // The animated layer is loaded by name, so it is only used when that class is present;
        // otherwise the static StickerGlLayer is built.
        return if (product == IMGLYProduct.VESDK) {
            try {
                val cls = Class.forName("ly.img.android.pesdk.backend.layer.AnimatedStickerGlLayer")
                val constructor = cls.getConstructor(StateHandler::class.java, ImageStickerLayerSettings::class.java)
                constructor.newInstance(stateHandler!!, this) as LayerContract
            } catch (err: ClassNotFoundException) {
                StickerGlLayer(stateHandler!!, this)
            }
        } else {
            StickerGlLayer(stateHandler!!, this)
        }
    }

    final override fun isEditable(): Boolean = hasFeature(Feature.STICKER)

    override fun isValid(): Boolean {
        return true
    }

    override fun needsSourceInfo(): Boolean {
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    public override fun getShowStateMode(): Int {
        return 4
    }

    public override fun getLayerName(): String {
        return "imgly_tool_sticker_options"
    }

    fun getLayerScale(): Float {
        return 1.0f
    }

    override fun mapEvent(event: String): String {
        return "ImageStickerLayerSettings.$event"
    }

    override fun clone(): Any {
        return super.clone()
    }

    open fun placeAt(stickerX: Double, stickerY: Double, stickerAngle: Float, stickerSize: Double): ImageStickerLayerSettings {
        normalizedXValue = stickerX
        normalizedYValue = stickerY
        stickerSizeValue = stickerSize
        rotationValue = stickerAngle
        hasInitialPosition = true
        markChanged("ImageStickerLayerSettings.SpriteLayer.POSITION")
        markChanged("ImageStickerLayerSettings.SpriteLayer.PLACEMENT_INVALID")
        return this
    }

    /**
     * Resolves and assigns the given asset in a named [ThreadUtils] task.
     *
     * @param rawValue The asset you want to assign.
     */
    open fun setAssetAsync(rawValue: ImageStickerAsset) {
        val id = "Set_Sticker_Source" + System.identityHashCode(null)
        StickerSourceTask(id, this, rawValue).wakeUp()
    }

    /**
     * Sets next available variant and marks the settings as changed with the
     * event `"ImageStickerLayerSettings.CONFIG"`
     */
    fun nextVariant() {
        // Wraps to 0 after the last variant: with 3 variants, index 2 becomes 0.
        variantIndex = (variantIndex + 1) % variantCount
        markChanged("ImageStickerLayerSettings.CONFIG")
    }

    /**
     * The current layer leaves the UI before a source of another format (GIF or not) is set.
     */
    private fun beforeSourceChange() {
        layer?.onDetached()
    }

    /**
     * Under the layer lock: the next getLayer builds the layer for the new source.
     */
    private fun afterLockAcquired() {
        clearLayerCache()
    }

    private fun afterSourceChange() {
        if (isBoundToHandler) {
            getLayer().onAttached()
        }
    }

    fun toggleRemoveBackground() {
        removeBackground = !removeBackground
    }

    /**
     * Returns the selected variant of the assigned asset, or the assigned asset itself.
     */
    open val selectedAsset: ImageStickerAsset
        get() {
            val stickerConfig = stickerConfigValue
            // A group whose getAsset returns null for the index falls back to the group itself.
            if (stickerConfig is ImageStickerGroup) {
                val asset = stickerConfig.getAsset(variantIndex)
                if (asset != null) {
                    return asset
                }
            }

            return stickerConfigValue!!
        }

    /**
     * Returns whether the selected sticker has variants
     *
     * @return Whether sticker has variants. A sticker with variants also allows to select alternatives.
     */
    fun hasVariants(): Boolean {
        return variantCount > 1
    }

    protected class StickerSourceTask(
        name: String,
        private val settings: ImageStickerLayerSettings,
        private val rawValue: ImageStickerAsset
    ) : ThreadUtils.NamedThread2(name) {
        override fun run() {
            // Serializes concurrent tasks on this settings object so one replacement finishes
            // before the next starts.
            settings.reentrantLock.withLock {
                val asset = settings.resolveParentAsset(rawValue)

                // switching between GIF and non-GIF sources needs the layer to be locked
                val sourceFormatChanges = (settings.stickerConfigValue != null
                        && (asset.source.imageFormat == ImageFileFormat.GIF) != (settings.stickerConfigValue?.source?.imageFormat == ImageFileFormat.GIF))

                // beforeSourceChange and writeLock bracket only a GIF to non-GIF switch or the
                // reverse; other changes swap the asset without taking writeLock.
                if (sourceFormatChanges) {
                    settings.beforeSourceChange()
                    settings.lock.lock()
                    settings.afterLockAcquired()
                }

                settings.stickerConfigValue = asset
                settings.variantCount = asset.variantCount
                // Keeps a previous index within the new asset's range: index 4 on an asset with 3
                // variants becomes 1.
                settings.variantIndex = settings.variantIndex % asset.variantCount

                if (sourceFormatChanges) {
                    settings.lock.unlock()
                    settings.afterSourceChange()
                }

                // CONFIG is sent on every replacement, also when the source format did not change.
                settings.markChanged("ImageStickerLayerSettings.CONFIG")
            }
        }
    }

    companion object {
        private val notLoadedAsset = ImageStickerAsset(
            "sticker_not_loaded",
            ImageSource.create(R.drawable.imgly_icon_wait)
        )

        /**
         * Set to prevent the scale from falling below a particular value.
         */
        @JvmField
        var minScale = 0.05

        /**
         * Set to prevent the scale from rising above a particular value.
         */
        @JvmField
        var maxScale = 2.5

        @JvmField
        val CREATOR: Parcelable.Creator<ImageStickerLayerSettings> = object : Parcelable.Creator<ImageStickerLayerSettings> {
            override fun createFromParcel(source: Parcel): ImageStickerLayerSettings = ImageStickerLayerSettings(source)
            override fun newArray(size: Int): Array<ImageStickerLayerSettings?> = arrayOfNulls(size)
        }
    }
}
