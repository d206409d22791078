/*
 * Keeps the frame layer's state: the chosen frame, its width and its opacity, each in a delegate
 * with the PRIMITIVE revert strategy and its own event name. The layer counts as valid only while
 * the chosen frame is not empty. Its drawing layer is a FrameGlLayer created with the state
 * handler and these settings.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.layer.FrameGlLayer
import ly.img.android.pesdk.backend.model.config.FrameConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * The frame layer: the chosen frame, its width relative to the shorter side of the crop, and its
 * opacity.
 */
open class FrameSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

    /**
     * Starts as FrameConfig.NONE_FRAME; isValid depends on whether this frame reports isEmpty.
     */
    var currentFrame: FrameConfig by ValueDelegate(FrameConfig.NONE_FRAME, FrameConfig::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("FrameSettings.FRAME_CONFIG"), null, null, null, null, null)

    /**
     * Starts at 0.1 and is given the FRAME_SCALE event name.
     */
    var width: Float by ValueDelegate(0.1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FrameSettings.FRAME_SCALE"), null, null, null, null, null)

    /**
     * Starts fully opaque at 1.
     */
    var opacity: Float by ValueDelegate(1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FrameSettings.FRAME_OPACITY"), null, null, null, null, null)

    override fun getLayerName(): String = "imgly_tool_frame"

    override fun needsSourceInfo(): Boolean = true

    override fun getShowStateMode(): Int = EditorShowState.DEFAULT_CANVAS_MODE

    /**
     * False while the current frame is empty.
     */
    override fun isValid(): Boolean = !currentFrame.isEmpty

    /**
     * Passes these settings, so the layer reads frame, width and opacity from this object.
     */
    override fun createLayer(): FrameGlLayer = FrameGlLayer(stateHandler, this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FrameSettings> = object : Parcelable.Creator<FrameSettings> {
            override fun createFromParcel(source: Parcel): FrameSettings = FrameSettings(source)
            override fun newArray(size: Int): Array<FrameSettings?> = arrayOfNulls(size)
        }
    }
}
