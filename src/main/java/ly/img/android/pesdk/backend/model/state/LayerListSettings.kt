package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import android.os.Parcel
import java.util.concurrent.locks.ReentrantReadWriteLock
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.LayerList
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings

/**
 * The layers of the image, bottom to top, and the selected one.
 */
open class LayerListSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    // The history keeps each layer with its own saved values, so an undo puts both back.
    private val layers: LayerList by ValueDelegate(LayerList(this), null, RevertStrategy.SETTINGS_LIST_REVERT, true, arrayOf<String>(), null, null, null, null, null)
    private var selected: AbsLayerSettings? = null
    // The selection a ui layer took the place of; it comes back when that ui layer is let go.
    private var replaced: AbsLayerSettings? = null
    private val lock = ReentrantReadWriteLock(true)

    private var backgroundColorValue: Int by ValueDelegate(Color.BLACK, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("LayerListSettings.BACKGROUND_COLOR"), null, null, null, null, null)

    /**
     * The layers, bottom to top; read them between [acquireReadLock] and [releaseReadLock].
     */
    val layerSettingsList: List<AbsLayerSettings>
        get() = layers

    /**
     * The background color as red, green, blue and alpha from 0 to 1.
     */
    val backgroundColor: FloatArray
        get() = backgroundColorValue.let {
            floatArrayOf(Color.red(it) / 255f, Color.green(it) / 255f, Color.blue(it) / 255f, Color.alpha(it) / 255f)
        }

    fun getBackgroundColorInt(): Int = backgroundColorValue

    fun acquireReadLock() = lock.readLock().lock()

    fun releaseReadLock() = lock.readLock().unlock()

    /**
     * Selects the layer, or clears the selection for null.
     */
    fun setSelected(layer: AbsLayerSettings?) {
        if (layer != null) selectLayer(layer) else selected?.let { deselectLayer(it) }
    }

    fun addLayer(layer: AbsLayerSettings) {
        lock.writeLock().lock()
        try {
            synchronized(this) {
                if (!layers.contains(layer)) {
                    layers.add(layer)
                }
            }
        } finally {
            lock.writeLock().unlock()
        }
        markChanged("LayerListSettings.LAYER_LIST")
    }

    /**
     * Adds the layer on top and selects it.
     */
    fun addAndSelectLayer(layer: AbsLayerSettings) {
        addLayer(layer)
        selectLayer(layer)
    }

    /**
     * Adds the layer on top; a sprite is selected too while the canvas auto-selects sprites.
     */
    fun addLayerToList(layer: AbsLayerSettings) {
        if (layer is SpriteLayerSettings && getStateObservable(CanvasSettings::class.java).getAutoSelectSprites()) addAndSelectLayer(layer) else addLayer(layer)
    }

    /**
     * Removes the layer from the list, and from the selection.
     */
    fun removeLayer(layer: AbsLayerSettings) {
        lock.writeLock().lock()
        try {
            synchronized(this) { layers.remove(layer) }
        } finally {
            lock.writeLock().unlock()
        }
        deselectLayer(layer)
        markChanged("LayerListSettings.LAYER_LIST")
    }

    /**
     * Moves the layer to the top of the list.
     */
    fun bringToFront(layer: AbsLayerSettings) {
        lock.writeLock().lock()
        try {
            synchronized(this) { if (layers.remove(layer)) layers.add(layer) }
        } finally {
            lock.writeLock().unlock()
        }
        markChanged("LayerListSettings.LAYER_LIST")
    }

    /**
     * True if the layer is the top one.
     */
    fun isOnTop(layer: AbsLayerSettings?): Boolean = layer != null && getTopLayer() === layer

    fun refreshLayers() {
        markChanged("LayerListSettings.LAYER_LIST")
    }

    fun getTopLayer(): AbsLayerSettings? = synchronized(this) { layers.lastOrNull() }

    fun getSelected(): AbsLayerSettings? = selected

    fun selectLayer(layer: AbsLayerSettings) {
        if (selected !== layer) {
            val previous = selected
            selected = layer
            replaced = null
            previous?.setActive(false)
            markChanged("LayerListSettings.SELECTED_LAYER")
        }
    }

    /**
     * Selects a ui layer (the crop handles, the focus marks, the pipette), adding it on top first
     * (or bringing it back on top): the ground draws, sizes and touches the layers of the list.
     */
    fun selectUiLayer(layer: AbsLayerSettings) {
        if (!layers.contains(layer)) addLayer(layer) else bringToFront(layer)
        val previous = selected
        selectLayer(layer)
        if (previous !== layer) replaced = previous
    }

    /**
     * Lets the selected layer go; a ui layer gives back the selection it replaced, active again and
     * with no event (so no tool changes).
     */
    fun deselectLayer(layer: AbsLayerSettings) {
        if (selected === layer) {
            val back = replaced?.takeIf { layers.contains(it) }
            selected = back
            replaced = null
            if (back != null) back.updateActive(true, false) else markChanged("LayerListSettings.SELECTED_LAYER")
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LayerListSettings> {
            override fun createFromParcel(source: Parcel) = LayerListSettings(source)
            override fun newArray(size: Int): Array<LayerListSettings?> = arrayOfNulls(size)
        }
    }
}
