/*
 * Binds the EditorShowState.TRANSFORMATION event to any GlLayerBase so the layer receives the
 * current EditorShowState through setShowState. The handler is registered in the main-thread map.
 * When that event is present, initCall posts a TransformationUpdateTask to the main thread that
 * makes the same call.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Call map of calls, which bind to {@link GlLayerBase}
 */
public class BaseLayerCalls implements CallRegistry {

    private static final TreeMap<String, CallHandler> synchronyCalls
            = new TreeMap<>();
    private static final TreeMap<String, CallHandler> mainThreadCalls
            = new TreeMap<>();
    private static final TreeMap<String, CallHandler> workerThreadCalls
            = new TreeMap<>();

    static {
        // Reads the show state from the state handler when the handler runs, rather than taking it
        // from the event.
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", (stateHandler, target, eventName) -> {
            GlLayerBase layer = (GlLayerBase) target;
            layer.setShowState(stateHandler.getState(EditorShowState.class));
        });
    }

    private static CallHandler initCall =
            (stateHandler, target, eventName) -> {
                GlLayerBase layer = (GlLayerBase) target;
                if (stateHandler.hasEvent("EditorShowState.TRANSFORMATION")) {
                    // Deferred through runOnMainThread so setShowState runs on the main thread
                    // here too, matching the main-thread map entry.
                    ThreadUtils.runOnMainThread(
                            new TransformationUpdateTask(layer, stateHandler));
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
