package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.LayerList

/**
 * The layers of the image, bottom to top, and the selected one.
 */
open class LayerListSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    private val layers = LayerList(this)
    private var selected: AbsLayerSettings? = null

    @Synchronized
    fun addLayer(layer: AbsLayerSettings) {
        if (!layers.contains(layer)) {
            layers.add(layer)
        }
        markChanged("LayerListSettings.LAYER_LIST")
    }

    fun refreshLayers() {
        markChanged("LayerListSettings.LAYER_LIST")
    }

    fun getTopLayer(): AbsLayerSettings? = synchronized(this) { layers.lastOrNull() }

    fun getSelected(): AbsLayerSettings? = selected

    fun selectLayer(layer: AbsLayerSettings) {
        if (selected !== layer) {
            val previous = selected
            selected = layer
            previous?.setActive(false)
            markChanged("LayerListSettings.SELECTED_LAYER")
        }
    }

    fun selectUiLayer(layer: AbsLayerSettings) {
        selectLayer(layer)
    }

    fun deselectLayer(layer: AbsLayerSettings) {
        if (selected === layer) {
            selected = null
            markChanged("LayerListSettings.SELECTED_LAYER")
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
