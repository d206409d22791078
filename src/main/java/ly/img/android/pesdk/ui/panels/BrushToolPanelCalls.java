/*
 * Routes editor events to BrushToolPanel: color changes resync the color option, history events
 * update option states, layer list or selection changes refresh toggles, and the end of a layer
 * touch schedules a delayed menu update. Main-thread handlers act at once, and the single
 * synchronous handler posts brushStateUpdate through postDelayed. The init call checks hasEvent
 * for each group and queues the matching runnables. All maps are static and shared by every
 * instance.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Store all delegate method for {@link BrushToolPanel}.
 */
public class BrushToolPanelCalls implements CallRegistry {
    /**
     * Callback handed to postDelayed; when it fires it reads UiStateMenu from the host at that
     * moment and passes it to onMenuChanged.
     */
    private static final StateHost.Callback brushStateUpdate =
            (observedState, target) -> ((BrushToolPanel) target).onMenuChanged(observedState.getState(UiStateMenu.class));
    /**
     * Only synchronyCalls and mainThreadCalls get entries; the worker-thread map stays empty.
     */
    private static final TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallHandler> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallHandler> workerThreadCalls = new TreeMap<>();
    private static CallHandler initCall;

    static {
        // Sync calls
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", (observedState, target, fromMainThread) -> {
            // The 30 and the target go to postDelayed unchanged; the init call passes the same
            // pair, so both paths schedule the same way.
            observedState.postDelayed(30, (BrushToolPanel) target, brushStateUpdate);
        });

        // Main thread calls
        mainThreadCalls.put("BrushSettings.COLOR", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            ((BrushToolPanel) target).syncColorOption();
        });
        // HISTORY_CREATED, REDO and UNDO have identical bodies, each reading HistoryState at
        // dispatch time.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            HistoryState state = observedState.getState(HistoryState.class);
            ((BrushToolPanel) target).updateOptionStates(state);
        });
        mainThreadCalls.put("HistoryState.REDO", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            HistoryState state = observedState.getState(HistoryState.class);
            ((BrushToolPanel) target).updateOptionStates(state);
        });
        mainThreadCalls.put("HistoryState.UNDO", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            HistoryState state = observedState.getState(HistoryState.class);
            ((BrushToolPanel) target).updateOptionStates(state);
        });
        // LAYER_LIST and SELECTED_LAYER both call updateToggleOptions, which takes no state
        // argument.
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (observedState, target, fromMainThread) -> {
                    //noinspection ConstantConditions
                    ((BrushToolPanel) target).updateToggleOptions();
                }
        );
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            ((BrushToolPanel) target).updateToggleOptions();
        });
        // Init call
        initCall = (observedState, target, fromMainThread) -> {
            BrushToolPanel toolPanel = (BrushToolPanel) target;

            // Either layer event yields one runnable; with both present, updateToggleOptions is
            // still queued only once.
            if (observedState.hasEvent("LayerListSettings.LAYER_LIST")
                    || observedState.hasEvent("LayerListSettings.SELECTED_LAYER")) {
                ThreadUtils.runOnMainThread(new BrushLayerListRunnable(toolPanel));
            }

            if (observedState.hasEvent("HistoryState.UNDO")
                    || observedState.hasEvent("HistoryState.REDO")
                    || observedState.hasEvent("HistoryState.HISTORY_CREATED")) {
                ThreadUtils.runOnMainThread(new BrushHistoryRunnable(toolPanel, observedState));
            }

            // Unlike the other branches, this posts through postDelayed directly rather than
            // runOnMainThread, mirroring the synchronous handler.
            if (observedState.hasEvent("EditorShowState.LAYER_TOUCH_END")) {
                observedState.postDelayed(30, toolPanel, brushStateUpdate);
            }

            // Each branch is tested separately, so one init can queue up to three runnables plus a
            // delayed post.
            if (observedState.hasEvent("BrushSettings.COLOR")) {
                ThreadUtils.runOnMainThread(new BrushColorRunnable(toolPanel));
            }
        };
    }

    /**
     * Returns the static maps directly, so changes made through them reach every instance.
     */
    @Override
    @NonNull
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
