/*
 * Maps event names to handlers that drive a PaintGlLayer, grouped by the thread each is meant to
 * run on, plus an init handler. All maps and the init handler are static, built once in the static
 * block and shared by every instance, and the getters return those same objects. The
 * canceled-layer and source-info events call the layer directly with no state argument. The
 * transformation event reads EditorShowState and is bound for the main thread.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Holds all event bindings for a {@link PaintGlLayer}.
 */
@SuppressWarnings("unchecked")
public class PaintLayerBindings implements CallRegistry {

    private static final TreeMap<String, CallHandler> synchronyCalls;
    private static final TreeMap<String, CallHandler> mainThreadCalls;
    private static final TreeMap<String, CallHandler> workerThreadCalls;

    private static CallHandler initCall;

    static {
        synchronyCalls = new TreeMap<>();
        synchronyCalls.put("EditorShowState.CANCELED_LAYER_EVENT", (stateHost, objet, flag) -> ((PaintGlLayer) objet).onCanceledLayerEvent());
        synchronyCalls.put("LoadState.SOURCE_INFO", (stateHost, objet, flag) -> ((PaintGlLayer) objet).onSourceInfoChanged());
        mainThreadCalls = new TreeMap<>();
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", (stateHost, objet, flag) -> ((PaintGlLayer) objet).onShowStateChanged(stateHost.getState(EditorShowState.class)));
        workerThreadCalls = new TreeMap<>();

        // Replays each bound event that the state host already has. The transformation update is
        // queued as a PaintLayerTransformTask on the main thread, and the other two run at once on
        // the calling thread. Keep these branches in step with the map keys above.
        initCall = (stateHost, objet, flag) -> {
            PaintGlLayer paintGlLayer = (PaintGlLayer) objet;
            if (stateHost.hasEvent("EditorShowState.TRANSFORMATION")) {
                ThreadUtils.runOnMainThread(new PaintLayerTransformTask(paintGlLayer, stateHost));
            }

            if (stateHost.hasEvent("EditorShowState.CANCELED_LAYER_EVENT")) {
                paintGlLayer.onCanceledLayerEvent();
            }

            if (stateHost.hasEvent("LoadState.SOURCE_INFO")) {
                paintGlLayer.onSourceInfoChanged();
            }
        };
    }

    @NonNull
    @Override
    public CallHandler getInitCall() {
        return initCall;
    }

    @NonNull
    @Override
    public Map<String, CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @NonNull
    @Override
    public Map<String, CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @NonNull
    @Override
    public Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
