/*
 * Exposes state by class, plus the IMGLYProduct and Settings objects looked up by class.
 */
package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.IMGLYProduct

interface ProductStateManager: StateProvider {

    val product: IMGLYProduct

    fun <StateClass : Settings<*>> getSettings(stateClass: Class<StateClass>?): StateClass

}
