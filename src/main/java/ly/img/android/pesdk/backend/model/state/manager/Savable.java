/*
 * Generic pair: produce a state of type T, and revert to one.
 */
package ly.img.android.pesdk.backend.model.state.manager;

public interface Savable<T> {
    T createSaveState();

    void revertState(T state);
}
