/*
 * Maps event names to handlers that keep a TextGlLayer in step with editor state, grouped by the
 * thread each is meant to run on, plus an init handler. The maps and the init handler are static,
 * built once and shared by every instance, and each getter returns the same object. A
 * horizontal-flip event calls syncFlipWithSettings with the current TransformSettings on the
 * calling thread. A transformation event passes EditorShowState to onShowStateChanged on the main
 * thread.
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
 * Holds all event bindings for a {@link TextGlLayer}.
 */
@SuppressWarnings("unchecked")
public class TextLayerBindings implements CallRegistry {

    private static final TreeMap<String, CallHandler> synchronyCalls;
    private static final TreeMap<String, CallHandler> mainThreadCalls;
    private static final TreeMap<String, CallHandler> workerThreadCalls;

    private static CallHandler initCall;

    static {
        synchronyCalls = new TreeMap<>();
        synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", (stateHost, objet, flag) -> ((TextGlLayer) objet).syncFlipWithSettings(stateHost.getState(TransformSettings.class)));

        mainThreadCalls = new TreeMap<>();
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", (stateHost, objet, flag) -> ((TextGlLayer) objet).onShowStateChanged(stateHost.getState(EditorShowState.class)));
        workerThreadCalls = new TreeMap<>();

        // Replays both events when the state host already has them. The show-state update is
        // queued as a TextLayerTransformTask, while the flip sync runs at once. A new map entry
        // needs a matching branch here to be replayed at start-up.
        initCall = (stateHost, objet, flag) -> {
            TextGlLayer glLayer = (TextGlLayer) objet;
            if (stateHost.hasEvent("EditorShowState.TRANSFORMATION")) {
                ThreadUtils.runOnMainThread(new TextLayerTransformTask(glLayer, stateHost));
            }

            if (stateHost.hasEvent("TransformSettings.HORIZONTAL_FLIP")) {
                TransformSettings transformSettings = stateHost.getState(TransformSettings.class);
                glLayer.syncFlipWithSettings(transformSettings);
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
