/*
 * Receives the name of a changed state from StateObservable's callback set.
 */
package ly.img.android.pesdk.backend.model.state.manager;

public interface ChangeCallback {
    void onChanged(String stateName);
}
