/*
 * Maps named state events to actions on a GlGround, which the state system looks up through the
 * CallRegistry getters. Synchronous handlers call the ground directly, main-thread handlers touch
 * view methods such as invalidate and fitStageToView, and the worker map stays empty. The init
 * call replays the same actions for any events the host already holds, and posts the view work
 * through ThreadUtils.runOnMainThread tasks. All maps are static, so every instance shares the
 * same handlers.
 */
package ly.img.android.pesdk.backend.views;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event handlers for {@link GlGround}, keyed by event name and grouped by the thread they run on.
 */
public class GroundCallbacks implements CallRegistry {

    /**
     * Keys take the form "StateClass.EVENT" and must match the names the host reports. Each
     * handler casts its target to GlGround, so any other target type throws ClassCastException.
     */
    private static final TreeMap<String, CallHandler> synchronyCallMap = new TreeMap<String, CallHandler>();
    private static final TreeMap<String, CallHandler> mainThreadCallMap;
    private static final TreeMap<String, CallHandler> workerThreadCallMap;
    /**
     * Set once in the static block below and returned as is by getInitCall.
     */
    private static CallHandler initCall;

    static {
        // When isReadyToWork is true the handler returns without releasing, so onReleaseInternal
        // runs only when the flag is false.
        synchronyCallMap.put("EditorShowState.PAUSE", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                if (isReadyToWork) {
                    return;
                }
                ground.onReleaseInternal();
            }
        });

        // A dirty preview only signals a settings change. The ground decides what to redraw.
        synchronyCallMap.put("EditorShowState.PREVIEW_DIRTY", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.onSettingsChanged();
            }
        });

        // Mirrors PAUSE: onReadyInternal runs only when isReadyToWork is false.
        synchronyCallMap.put("EditorShowState.RESUME", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                if (isReadyToWork) {
                    return;
                }
                ground.onReadyInternal();
            }
        });

        // TRANSFORMATION is also in the main-thread map, so one event triggers both this settings
        // change and the UI transformation update there.
        synchronyCallMap.put("EditorShowState.TRANSFORMATION", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.onSettingsChanged();
            }
        });

        // Reads LayerListSettings from the host when the event fires, so the ground gets the
        // current background settings rather than a cached copy.
        synchronyCallMap.put("LayerListSettings.BACKGROUND_COLOR", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.applyLayerListSettings(stateHost.getState(LayerListSettings.class));
            }
        });

        // Layer sizes are updated before the change is signalled. The init call keeps this same
        // order.
        synchronyCallMap.put("LayerListSettings.LAYER_LIST", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.updateLayerSizes();
                ground.onSettingsChanged();
            }
        });

        synchronyCallMap.put("LayerListSettings.PREVIEW_DIRTY", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.onSettingsChanged();
            }
        });

        // Passes the host's current LoadState so the ground can take the new source info.
        synchronyCallMap.put("LoadState.SOURCE_INFO", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.applyLoadState(stateHost.getState(LoadState.class));
            }
        });

        // Registered by key string only. This class never references TransformSettings itself.
        synchronyCallMap.put("TransformSettings.CROP_RECT_TRANSLATE", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.onSettingsChanged();
            }
        });
        // Handlers here call view methods on the ground, unlike the synchronous ones above.
        mainThreadCallMap = new TreeMap<String, CallHandler>();
        // invalidateGround, unlike the plain invalidate used for UI_OVERLAY_INVALID.
        mainThreadCallMap.put("EditorShowState.PREVIEW_IS_READY", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.invalidateGround();
            }
        });

        mainThreadCallMap.put("EditorShowState.STAGE_OVERLAP", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.fitStageToView();
            }
        });

        // Reads EditorShowState when the handler runs and hands it to the ground's UI
        // transformation.
        mainThreadCallMap.put("EditorShowState.TRANSFORMATION", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.updateUiTransformation(stateHost.getState(EditorShowState.class));
            }
        });

        mainThreadCallMap.put("EditorShowState.UI_OVERLAY_INVALID", new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                ground.invalidate();
            }
        });
        // No handler runs on a worker thread, so getWorkerThreadCalls returns an empty map.
        workerThreadCallMap = new TreeMap<String, CallHandler>();
        // For each event the host already has, runs what the matching handler would do.
        // Main-thread work goes through task objects, and the rest runs directly. PAUSE and RESUME
        // are not replayed here.
        initCall = new CallHandler() {
            @Override
            public void execute(@NonNull StateHost stateHost, @NonNull Object object, boolean isReadyToWork) {
                GlGround ground = (GlGround) object;
                // Posted rather than called, because invalidate belongs to the main-thread group.
                if (stateHost.hasEvent("EditorShowState.UI_OVERLAY_INVALID")) {
                    ThreadUtils.runOnMainThread(new GroundInvalidateTask(ground));
                }
                if (stateHost.hasEvent("LayerListSettings.BACKGROUND_COLOR")) {
                    ground.applyLayerListSettings(stateHost.getState(LayerListSettings.class));
                }
                if (stateHost.hasEvent("LoadState.SOURCE_INFO")) {
                    ground.applyLoadState(stateHost.getState(LoadState.class));
                }
                if (stateHost.hasEvent("EditorShowState.TRANSFORMATION")) {
                    ThreadUtils.runOnMainThread(new GroundTransformTask(ground, stateHost));
                }
                if (stateHost.hasEvent("LayerListSettings.LAYER_LIST")) {
                    ground.updateLayerSizes();
                }
                if (stateHost.hasEvent("EditorShowState.STAGE_OVERLAP")) {
                    ThreadUtils.runOnMainThread(new GroundOverlapTask(ground));
                }
                // Five events share one change signal, so onSettingsChanged runs at most once per
                // init. For example, with both TRANSFORMATION and LAYER_LIST pending, layer sizes
                // update first and then one change is signalled.
                if (stateHost.hasEvent("EditorShowState.TRANSFORMATION") || stateHost.hasEvent("EditorShowState.PREVIEW_DIRTY") || stateHost.hasEvent("LayerListSettings.LAYER_LIST") || stateHost.hasEvent("LayerListSettings.PREVIEW_DIRTY") || stateHost.hasEvent("TransformSettings.CROP_RECT_TRANSLATE")) {
                    ground.onSettingsChanged();
                }
                // Checked last, so the preview-ready task is posted after the other main-thread
                // tasks from this init.
                if (stateHost.hasEvent("EditorShowState.PREVIEW_IS_READY")) {
                    ThreadUtils.runOnMainThread(new GroundPreviewReadyTask(ground));
                }
            }
        };
    }

    /**
     * Each getter returns the static object itself rather than a copy, so changes made through one
     * instance affect every instance.
     */
    @Override
    @NonNull
    public CallHandler getInitCall() {
        return initCall;
    }

    @NonNull
    @Override
    public Map<String, CallHandler> getMainThreadCalls() {
        return mainThreadCallMap;
    }

    @Override
    @NonNull
    public Map<String, CallHandler> getSynchronyCalls() {
        return synchronyCallMap;
    }

    @Override
    @NonNull
    public Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCallMap;
    }
}
