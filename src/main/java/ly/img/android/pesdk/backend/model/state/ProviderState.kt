package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.WeakCallSet

open class ProviderState : ImglyState() {

    /**
     * Add a listener [Listener] to receive callbacks about Events.
     *
     * @param listener the listener to add
     * @see Listener
     */
    fun addListener(listener: Listener) {
        // Listeners are kept in the set declared below; removeListener works on the same set.
        listeners.addCallback(listener)
    }

    /**
     * Removes a previously added listener [Listener] to stop receiving callbacks about Events.
     *
     * @param listener the listener to remove
     * @see Listener
     */
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * A [WeakCallSet] to contain all the listeners of this [ProviderState].
     */
    protected class ListenerSet : WeakCallSet<Listener>()

    /**
     * A [Listener] is a interface to receive callbacks about changes to the [ProviderState].
     */
    interface Listener

    /**
     * The set of listeners that has added themselves as listeners.
     */
    private val listeners: ListenerSet = ListenerSet()

    /**
     * An empty companion lets extensions be declared on ProviderState.Companion.
     */
    companion object
}
