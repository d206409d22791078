/*
 * Listener for state models being added or removed, and for named changes flagged as happening
 * during release.
 */
package ly.img.android.pesdk.backend.model.state.manager;

public interface StateListener {
    void onStateAdded(Object state);

    void onStateChanged(String stateName, boolean isDuringRelease);

    void onStateRemoved(Object state);
}
