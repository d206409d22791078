/*
 * Base for touchable layers that follow the editor's canvas transformation. applyState copies the
 * show state's canvas matrix into the layer's own pooled matrix and commits it. Activation,
 * deactivation and refresh recommit the current state.
 */
package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.chunk.PooledMatrix;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.utils.TouchPointer;

public abstract class TransformLayerBase extends LayerBase {

    /**
     * Obtained once per layer and overwritten on each applyState call; holds the copied canvas
     * matrix.
     */
    protected PooledMatrix chunk = PooledMatrix.obtain();
    protected Rect bounds = new Rect();

    /**
     * @param stateHandler Current state object.
     */
    public TransformLayerBase(StateHandler stateHandler) {
        super(stateHandler);
        setEnabled(true);
    }

    @Override
    public void setSize(int contentWidth, int contentHeight) {
        super.setSize(contentWidth, contentHeight);
        // Bounds always span the full content: 800 by 600 gives the rect (0, 0, 800, 600).
        bounds.set(0, 0, contentWidth, contentHeight);
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        refresh();
    }

    @Override
    public void onActivated() {
        super.onActivated();
        refresh();
    }

    @Override
    public void setPosition(@NonNull TouchPointer position) {
    }

    protected void applyState(EditorShowState showState) {
        PooledMatrix matrix = showState.obtainCanvasMatrix();
        chunk.set(matrix);
        // Recycled only after chunk.set has read it. Moving recycle earlier would hand a returned
        // matrix to set.
        matrix.recycle();
        commitState();
    }

    /**
     * Commits the current state again
     */
    public void refresh() {
        commitState();
    }

}
