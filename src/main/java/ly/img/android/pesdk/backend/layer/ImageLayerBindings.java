/*
 * Maps event names to handlers that push editor state into a TextDesignLayer, grouped by the
 * thread each handler is meant to run on, plus an init handler. The three maps and the init
 * handler are built once in the static block and shared by every instance, and each getter returns
 * that same object. The horizontal-flip handler reads TransformSettings and calls
 * applyTransformSettings at once. The transformation handler reads EditorShowState and calls
 * onShowStateChange on the main thread. The init handler replays both for events the state host
 * reports, sending the show-state update through ImageLayerTransformTask.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Holds all event bindings for a {@link TextDesignLayer}.
 */
@SuppressWarnings("unchecked")
public class ImageLayerBindings implements CallRegistry {

    private static final TreeMap<String, CallHandler> synchronyCalls;
    private static final TreeMap<String, CallHandler> mainThreadCalls;
    private static final TreeMap<String, CallHandler> workerThreadCalls;

    private static CallHandler initCall;

    static {
        synchronyCalls = new TreeMap<>();
        synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", (stateHost, objet, flag) -> ((TextDesignLayer) objet).applyTransformSettings(stateHost.getState(TransformSettings.class)));

        mainThreadCalls = new TreeMap<>();
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", (stateHost, objet, flag) -> ((TextDesignLayer) objet).onShowStateChange(stateHost.getState(EditorShowState.class)));
        workerThreadCalls = new TreeMap<>();

        // Each event name used as a map key above is also checked by name here, so a new binding
        // needs a matching branch in this handler to be applied at start-up.
        initCall = (stateHost, objet, flag) -> {
            TextDesignLayer glLayer = (TextDesignLayer) objet;
            if (stateHost.hasEvent("EditorShowState.TRANSFORMATION")) {
                ThreadUtils.runOnMainThread(new ImageLayerTransformTask(glLayer, stateHost));
            }

            if (stateHost.hasEvent("TransformSettings.HORIZONTAL_FLIP")) {
                TransformSettings transformSettings = stateHost.getState(TransformSettings.class);
                glLayer.applyTransformSettings(transformSettings);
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
