/*
 * Maps editor event names to reactions on an OverlayGlLayer: backdrop changes, a reverted overlay
 * state and export completion reload the overlay, while blend mode and intensity only update the
 * blending. Every handler lives in the synchrony map, and the main-thread and worker-thread maps
 * stay empty. initCall applies the same mapping by querying the state handler's events. The
 * getters return these shared static maps.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

/**
 * Call map of calls, which bind to {@link OverlayGlLayer}
 */
public class OverlayLayerCalls implements CallRegistry {

    /**
     * Each handler casts its target to OverlayGlLayer, so this map must only be bound to that
     * layer type.
     */
    private static final TreeMap<String, CallHandler> synchronyCalls
            = new TreeMap<>();

    private static final TreeMap<String, CallHandler> mainThreadCalls
            = new TreeMap<>();
    /**
     * Empty, since overlay reactions are registered only in the synchrony map.
     */
    private static final TreeMap<String, CallHandler> workerThreadCalls
            = new TreeMap<>();

    static {
        synchronyCalls.put("EditorSaveState.EXPORT_DONE",
                (stateHandler, target, eventName) -> {
                    OverlayGlLayer layer = (OverlayGlLayer) target;
                    layer.reloadOverlay();
                });
        synchronyCalls.put("OverlaySettings.BACKDROP",
                (stateHandler, target, eventName) -> {
                    OverlayGlLayer layer = (OverlayGlLayer) target;
                    layer.reloadOverlay();
                });
        synchronyCalls.put("OverlaySettings.BLEND_MODE",
                (stateHandler, target, eventName) -> {
                    OverlayGlLayer layer = (OverlayGlLayer) target;
                    layer.updateBlending();
                });
        synchronyCalls.put("OverlaySettings.INTENSITY",
                (stateHandler, target, eventName) -> {
                    OverlayGlLayer layer = (OverlayGlLayer) target;
                    layer.updateBlending();
                });
        synchronyCalls.put("OverlaySettings.STATE_REVERTED",
                (stateHandler, target, eventName) -> {
                    OverlayGlLayer layer = (OverlayGlLayer) target;
                    layer.reloadOverlay();
                });
    }

    /**
     * Groups the five events into two checks so each layer action runs at most once. With
     * INTENSITY and BLEND_MODE both present, updateBlending runs once, not twice. Keep these lists
     * in step with the synchrony map.
     */
    private static CallHandler initCall =
            (stateHandler, target, eventName) -> {
                OverlayGlLayer layer = (OverlayGlLayer) target;
                if (stateHandler.hasEvent("OverlaySettings.INTENSITY")
                        || stateHandler.hasEvent("OverlaySettings.BLEND_MODE")) {
                    layer.updateBlending();
                }

                if (stateHandler.hasEvent("OverlaySettings.STATE_REVERTED")
                        || stateHandler.hasEvent("OverlaySettings.BACKDROP")
                        || stateHandler.hasEvent("EditorSaveState.EXPORT_DONE")) {
                    layer.reloadOverlay();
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
