/*
 * Registers the EditorShowState.TRANSFORMATION event for TransformLayerBase targets. The synchrony
 * handler and initCall both pass the current EditorShowState to applyState, which updates the
 * layer's matrix and commits it. The main-thread and worker-thread maps stay empty, unlike
 * BaseLayerCalls, which routes the same event through the main thread.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;

/**
 * Call map of calls, which bind to {@link TransformLayerBase}
 */
public class TransformLayerCalls implements CallRegistry {

    private static final TreeMap<String, CallHandler> synchronyCalls
            = new TreeMap<>();

    private static final TreeMap<String, CallHandler> mainThreadCalls
            = new TreeMap<>();
    private static final TreeMap<String, CallHandler> workerThreadCalls
            = new TreeMap<>();

    static {
        // applyState is protected, so this handler can call it only because it sits in the same
        // package as TransformLayerBase.
        synchronyCalls.put("EditorShowState.TRANSFORMATION",
                (stateHandler, target, eventName) -> {
                    TransformLayerBase layer = (TransformLayerBase) target;
                    layer.applyState(stateHandler.getState(EditorShowState.class));
                });
    }

    /**
     * Runs applyState only when the state handler reports the transformation event; otherwise the
     * layer's matrix is left as it is.
     */
    private static CallHandler initCall =
            (stateHandler, target, eventName) -> {
                TransformLayerBase layer = (TransformLayerBase) target;
                if (stateHandler.hasEvent("EditorShowState.TRANSFORMATION")) {
                    layer.applyState(stateHandler.getState(EditorShowState.class));
                }
            };

    @Override
    public
    @NonNull
    CallHandler getInitCall() {
        return initCall;
    }

    @Override
    public
    @NonNull
    Map<String, CallHandler> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public
    @NonNull
    Map<String, CallHandler> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public
    @NonNull
    Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
