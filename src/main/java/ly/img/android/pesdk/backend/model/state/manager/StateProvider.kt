/*
 * Parcelable source of state objects, looked up by Kotlin class through indexing.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcelable
import kotlin.reflect.KClass

interface StateProvider:Parcelable {
    operator fun <StateClass: StateObservable<*>> get(stateClass: KClass<StateClass>?): StateClass
}
