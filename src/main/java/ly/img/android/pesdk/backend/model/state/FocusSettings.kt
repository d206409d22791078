package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.FocusUILayer
import ly.img.android.pesdk.backend.layer.base.LayerContract
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * The focus (tilt-shift) of the image: its mode, how strong the blur outside the focus is, and
 * where the focus lies. Position is relative to the image (0..1), radii and gradient are relative to
 * the image's longer side. While active, its [FocusUILayer] shows the focus marks.
 */
open class FocusSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsUILayerState(parcel) {

    enum class MODE {
        NO_FOCUS, RADIAL, MIRRORED, LINEAR, GAUSSIAN
    }

    private var modeValue: MODE by ValueDelegate(MODE.NO_FOCUS, MODE::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.MODE"), null, null, null, null, null)
    private var intensityValue: Float by ValueDelegate(0.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.INTENSITY"), null, null, null, null, null)
    private var xValue: Float by ValueDelegate(0.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.POSITION"), null, null, null, null, null)
    private var yValue: Float by ValueDelegate(0.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.POSITION"), null, null, null, null, null)
    private var angleValue: Float by ValueDelegate(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.POSITION"), null, null, null, null, null)
    private var innerRadiusValue: Float by ValueDelegate(0.1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.GRADIENT_RADIUS"), null, null, null, null, null)
    private var outerRadiusValue: Float by ValueDelegate(0.25f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.GRADIENT_RADIUS"), null, null, null, null, null)

    final override fun isEditable(): Boolean = hasFeature(Feature.FOCUS)

    fun getFocusMode(): MODE = modeValue

    fun setFocusMode(mode: MODE) {
        modeValue = mode
    }

    /** The blur strength outside the focus, 0..1. */
    fun getFocusIntensity(): Float = intensityValue

    fun setFocusIntensity(intensity: Float) {
        intensityValue = intensity
    }

    fun getFocusX(): Float = xValue

    fun getFocusY(): Float = yValue

    /** The turn of the focus lines in degrees. */
    fun getFocusAngle(): Float = angleValue

    fun getFocusInnerRadius(): Float = innerRadiusValue

    fun getFocusOuterRadius(): Float = outerRadiusValue

    fun setFocusPosition(x: Float, y: Float, angle: Float) {
        xValue = x
        yValue = y
        angleValue = angle
    }

    /** The sharp radius and the radius where the blur is full; the outer one is at least the inner. */
    fun setFocusRadius(inner: Float, outer: Float) {
        innerRadiusValue = inner
        outerRadiusValue = maxOf(inner, outer)
    }

    /** Tells the preview that the focus changed and is to be drawn again. */
    fun notifyChanged() {
        getStateObservable(EditorShowState::class.java).markPreviewDirty()
    }

    override fun createLayer(): LayerContract = FocusUILayer(stateHandler)

    override fun getLayerName(): String? = null

    override fun needsSourceInfo(): Boolean = true

    /** No stage pan or zoom while the focus marks are up: all touches go to them. */
    override fun getShowStateMode(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FocusSettings> {
            override fun createFromParcel(source: Parcel) = FocusSettings(source)
            override fun newArray(size: Int): Array<FocusSettings?> = arrayOfNulls(size)
        }
    }
}
