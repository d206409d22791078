/*
 * Binds one event, EditorShowState.TRANSFORMATION, to a StickerGlLayer on the main thread, and
 * supplies an init handler that replays it. The maps and the init handler are static and built
 * once, so every instance returns the same objects. The synchronous and worker maps stay empty.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Holds all event bindings for a {@link StickerGlLayer}.
 */
@SuppressWarnings("unchecked")
public class StickerLayerBindings implements CallRegistry {

    private static final TreeMap<String, CallHandler> synchronyCalls;
    private static final TreeMap<String, CallHandler> mainThreadCalls;
    private static final TreeMap<String, CallHandler> workerThreadCalls;

    private static CallHandler initCall;

    static {
        synchronyCalls = new TreeMap<>();
        mainThreadCalls = new TreeMap<>();
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", (stateHost, objet, flag) -> ((StickerGlLayer) objet).onShowStateChanged(stateHost.getState(EditorShowState.class)));
        workerThreadCalls = new TreeMap<>();

        // When the state host already has the transformation event, the show-state update is
        // queued as a StickerLayerTransformTask rather than called directly. This keeps it on the
        // main thread, like the matching mainThreadCalls entry.
        initCall = (stateHost, objet, flag) -> {
            StickerGlLayer glLayer = (StickerGlLayer) objet;
            if (stateHost.hasEvent("EditorShowState.TRANSFORMATION")) {
                ThreadUtils.runOnMainThread(new StickerLayerTransformTask(glLayer, stateHost));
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
