/*
 * Holds the brush tool's settings: size, hardness, an optional color and the Painting that the
 * brush layer draws. Each is stored through a ValueDelegate, and the brush parameters use a
 * different revert strategy from the painting. The brush property builds a Brush from the current
 * size, hardness and color; with no color set, the shared default color is used. The layer is
 * valid only once the painting holds at least one chunk. createLayer needs the state handler that
 * attachToHandler supplies, and attachToHandler also pushes a history entry.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.brush.models.Painting
import ly.img.android.pesdk.backend.layer.PaintGlLayer
import ly.img.android.pesdk.backend.layer.base.LayerContract
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class BrushSettings : AbsLayerSettings {

    /**
     * Size defaults to 0.05f and hardness to 0.5f. Both use RevertStrategy.NONE, while the
     * painting below uses REVERTIBLE_INTERFACE.
     */
    private val brushSizeSetting = ValueDelegate(0.05f, Float::class.javaObjectType, RevertStrategy.NONE, false, arrayOf("BrushSettings.SIZE"), null, null, null, null, null)
    private val brushHardnessSetting = ValueDelegate(0.5f, Float::class.javaObjectType, RevertStrategy.NONE, false, arrayOf("BrushSettings.HARDNESS"), null, null, null, null, null)
    /**
     * Defaults to null, meaning no color has been chosen; hasColorValue and getColorValueOrDefault
     * tell that case apart.
     */
    private val brushColorSetting = ValueDelegate<Int?>(null, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf("BrushSettings.COLOR"), null, null, null, null, null)
    private val paintingSetting = ValueDelegate(Painting(), Painting::class.java, RevertStrategy.REVERTIBLE_INTERFACE, true, arrayOf<String>(), null, null, null, null, null)

    private var brushColorValue: Int? by brushColorSetting

    var painting: Painting by paintingSetting
        private set
    var brushHardness: Float by brushHardnessSetting
    var brushSize: Float by brushSizeSetting

    /**
     * Assigns a fresh Painting through the delegate. The setter is private, so only code in this
     * class can replace the painting.
     */
    constructor() : super() {
        painting = Painting()
    }

    protected constructor(parcel: Parcel) : super(parcel)

    final override fun isEditable(): Boolean = hasFeature(Feature.BRUSH)


    open fun hasColorValue() = brushColorValue != null

    /**
     * If setColor was never called, this returns defaultColorValue, which is Color.WHITE unless it
     * was reassigned. That field is a mutable companion field, so changing it affects every
     * instance that has no color of its own.
     */
    fun getColorValueOrDefault(): Int = brushColorValue ?: defaultColorValue

    fun setColor(value: Int) {
        brushColorValue = value
    }

    override fun getLayerName() = "imgly_tool_brush"

    override fun getAspectRatio(): Float = 1f

    override fun needsSourceInfo(): Boolean = true

    /**
     * The chunk list is locked while its size is read, and the unlock sits in finally so the lock
     * is released even if the read throws.
     */
    override fun isValid(): Boolean {
        val paintChunks = painting.chunks
        paintChunks.lock()
        try {
            return paintChunks.size > 0
        } finally {
            paintChunks.unlock()
        }
    }

    override fun createLayer(): LayerContract {
        // The !! throws NullPointerException if this is called before a state handler has been
        // attached.
        return PaintGlLayer(stateHandler!!, this)
    }

    override fun attachToHandler(stateHandler: StateHandler) {
        super.attachToHandler(stateHandler)
        // The history entry is pushed only after super.attachToHandler, so the handler is already
        // set when it runs.
        pushHistory()
    }

    /**
     * Each read builds a new Brush from the values current at that moment, so later setting
     * changes do not alter a Brush that was already returned.
     */
    val brush: Brush
        get() = Brush(brushSize, brushHardness, getColorValueOrDefault())


    override fun getShowStateMode(): Int = 2

    override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmField
        var defaultColorValue = Color.WHITE

        /**
         * Restores instances through the protected Parcel constructor, which only calls
         * super(parcel) and does not itself assign a new Painting.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BrushSettings> = object : Parcelable.Creator<BrushSettings> {
            override fun createFromParcel(source: Parcel): BrushSettings {
                return BrushSettings(source)
            }

            override fun newArray(size: Int): Array<BrushSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
