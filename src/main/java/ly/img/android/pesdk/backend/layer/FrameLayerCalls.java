/*
 * Maps editor event names to reactions on a FrameGlLayer: frame config, scale, crop rect and
 * export completion reload the frame, while opacity, aspect, crop rect and crop translation only
 * update how it is drawn. Every per-event handler sits in the synchrony map, and the main-thread
 * and worker-thread maps stay empty. initCall repeats the same mapping by asking the state handler
 * which events it has. The getters hand these shared static maps to the registry's caller.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

/**
 * Call map of calls, which bind to {@link FrameGlLayer}
 */
public class FrameLayerCalls implements CallRegistry {

    /**
     * Keyed by the event name string. Each handler casts its target to FrameGlLayer, so this map
     * must only be bound to that layer type.
     */
    private static final TreeMap<String, CallHandler> synchronyCalls
            = new TreeMap<>();

    /**
     * Left empty, so the frame layer gets no main-thread or worker-thread callbacks from this
     * registry.
     */
    private static final TreeMap<String, CallHandler> mainThreadCalls
            = new TreeMap<>();
    private static final TreeMap<String, CallHandler> workerThreadCalls
            = new TreeMap<>();

    static {
        synchronyCalls.put("EditorSaveState.EXPORT_DONE",
                (stateHandler, target, eventName) -> {
                    FrameGlLayer layer = (FrameGlLayer) target;
                    layer.reloadFrame();
                });
        synchronyCalls.put("FrameSettings.FRAME_CONFIG",
                (stateHandler, target, eventName) -> {
                    FrameGlLayer layer = (FrameGlLayer) target;
                    layer.reloadFrame();
                });
        synchronyCalls.put("FrameSettings.FRAME_OPACITY",
                (stateHandler, target, eventName) -> {
                    FrameGlLayer layer = (FrameGlLayer) target;
                    layer.updateFrameDrawing();
                });
        synchronyCalls.put("FrameSettings.FRAME_SCALE",
                (stateHandler, target, eventName) -> {
                    FrameGlLayer layer = (FrameGlLayer) target;
                    layer.reloadFrame();
                });
        synchronyCalls.put("TransformSettings.ASPECT",
                (stateHandler, target, eventName) -> {
                    FrameGlLayer layer = (FrameGlLayer) target;
                    layer.updateFrameDrawing();
                });
        // A crop change affects both placement and content, so this is the only event here that
        // runs updateFrameDrawing and then reloadFrame.
        synchronyCalls.put("TransformSettings.CROP_RECT",
                (stateHandler, target, eventName) -> {
                    FrameGlLayer layer = (FrameGlLayer) target;
                    layer.updateFrameDrawing();
                    layer.reloadFrame();
                });
        synchronyCalls.put("TransformSettings.CROP_RECT_TRANSLATE",
                (stateHandler, target, eventName) -> {
                    FrameGlLayer layer = (FrameGlLayer) target;
                    layer.updateFrameDrawing();
                });
    }

    /**
     * Checks every event the synchrony map handles and runs each layer action at most once. For
     * example, with FRAME_SCALE and CROP_RECT both present, updateFrameDrawing and reloadFrame
     * each run a single time rather than reloadFrame running twice. An event added to the map
     * above needs adding to these checks too.
     */
    private static CallHandler initCall =
            (stateHandler, target, eventName) -> {
                FrameGlLayer layer = (FrameGlLayer) target;
                if (stateHandler.hasEvent("TransformSettings.ASPECT")
                        || stateHandler.hasEvent("TransformSettings.CROP_RECT")
                        || stateHandler.hasEvent("TransformSettings.CROP_RECT_TRANSLATE")
                        || stateHandler.hasEvent("FrameSettings.FRAME_OPACITY")) {
                    layer.updateFrameDrawing();
                }

                if (stateHandler.hasEvent("FrameSettings.FRAME_SCALE")
                        || stateHandler.hasEvent("FrameSettings.FRAME_CONFIG")
                        || stateHandler.hasEvent("TransformSettings.CROP_RECT")
                        || stateHandler.hasEvent("EditorSaveState.EXPORT_DONE")) {
                    layer.reloadFrame();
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
