package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.OverlayGlLayer
import ly.img.android.pesdk.backend.model.config.OverlayConfig
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.MathUtils

/**
 * A null parcel gives default values; CREATOR passes a parcel to restore saved values.
 */
open class OverlaySettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

    /**
     * The overlay asset used for this layer.
     */
    var overlayAsset: OverlayConfig by ValueDelegate(OverlayConfig.NONE, OverlayConfig::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("OverlaySettings.BACKDROP"), null, null, null, null, null)

    /**
     * Changes are announced as OverlaySettings.BLEND_MODE.
     */
    var blendMode: BlendMode by ValueDelegate(BlendMode.NORMAL, BlendMode::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("OverlaySettings.BLEND_MODE"), null, null, null, null, null)

    /**
     * Backing value, default 0.5; writes from outside go through overlayIntensityValue, which
     * clamps them.
     */
    private var overlayIntensity: Float by ValueDelegate(0.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("OverlaySettings.INTENSITY"), null, null, null, null, null)

    /**
     * Returns the overlay's intensity.
     *
     * The value returned is a value between 0 and 1.
     */
    var overlayIntensityValue: Float
        get() = overlayIntensity
        /**
         * Sets intensity value to be used for overlay
         * @param value a value which is clamped to [0, 1]
         */
        set(value) {
            // For example, 1.3 is stored as 1 and -0.2 as 0.
            this.overlayIntensity = MathUtils.clampFloat(value, 0f, 1f)
        }

    /**
     * @return false if overlay is not enabled, true otherwise
     */
    final override fun isEditable(): Boolean {
        // Editable only while the OVERLAY feature is available.
        return hasFeature(Feature.OVERLAY)
    }

    override fun clone(): Any {
        return super.clone()
    }

    /**
     * @hide
     */
    override fun getLayerName(): String? = null

    /**
     * A static aspect ratio of this layer.
     */
    override fun getAspectRatio(): Float {
        // Fixed ratio of 1, a square layer.
        return 1f
    }

    /**
     * Overlay always needs to know of the source info.
     */
    override fun needsSourceInfo(): Boolean {
        return true
    }

    /**
     * The show state mode of the preview.
     */
    override fun getShowStateMode(): Int {
        return EditorShowState.DEFAULT_CANVAS_MODE
    }

    /**
     * Creates a GlLayer for this UI element.
     */
    override fun createLayer(): OverlayGlLayer {
        // Each call builds a new layer bound to this settings object.
        return OverlayGlLayer(stateHandler, this)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<OverlaySettings> = object : Parcelable.Creator<OverlaySettings> {
            override fun createFromParcel(source: Parcel): OverlaySettings = OverlaySettings(source)
            // Slots start as null until filled from the parcel.
            override fun newArray(size: Int): Array<OverlaySettings?> = arrayOfNulls(size)
        }
    }
}
