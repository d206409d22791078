/*
 * Maps event names to AdjustmentToolPanel updates: a revert event resyncs the seek slider, and any
 * of the three history events refreshes the toggle options from HistoryState. The main-thread
 * handlers apply these directly. The init call checks the host with hasEvent and queues the same
 * work as runnables through ThreadUtils.runOnMainThread. The maps are static, so every instance
 * hands out the same shared TreeMaps.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Store all delegations for {@link ly.img.android.pesdk.ui.panels.AdjustmentToolPanel}.
 */
public class AdjustmentToolPanelCalls implements CallRegistry {
    /**
     * No synchronous or worker-thread handlers are registered, so those two maps stay empty.
     */
    private static final TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallHandler> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallHandler> workerThreadCalls = new TreeMap<>();
    private static CallHandler initCall;

    static {
        // Main thread calls
        mainThreadCalls.put("ColorAdjustmentSettings.STATE_REVERTED", (observedState, target, fromMainThread) -> {
            // The target must be an AdjustmentToolPanel; any other type fails here with
            // ClassCastException.
            AdjustmentToolPanel toolPanel = (AdjustmentToolPanel) target;
            toolPanel.updateSeekSlider();
        });
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (observedState, target, fromMainThread) -> {
            AdjustmentToolPanel toolPanel = (AdjustmentToolPanel) target;
            HistoryState state = observedState.getState(HistoryState.class);
            toolPanel.updateToggleOptions(state);
        });
        mainThreadCalls.put("HistoryState.REDO", (observedState, target, fromMainThread) -> {
            AdjustmentToolPanel toolPanel = (AdjustmentToolPanel) target;
            HistoryState state = observedState.getState(HistoryState.class);
            toolPanel.updateToggleOptions(state);
        });
        mainThreadCalls.put("HistoryState.UNDO", (observedState, target, fromMainThread) -> {
            AdjustmentToolPanel toolPanel = (AdjustmentToolPanel) target;
            HistoryState state = observedState.getState(HistoryState.class);
            toolPanel.updateToggleOptions(state);
        });

        // Init call
        initCall = (observedState, target, fromMainThread) -> {
            AdjustmentToolPanel toolPanel = (AdjustmentToolPanel) target;

            // The three history events share one runnable, so if UNDO and REDO are both reported,
            // updateToggleOptions is queued once, not twice.
            if (observedState.hasEvent("HistoryState.UNDO")
                    || observedState.hasEvent("HistoryState.REDO")
                    || observedState.hasEvent("HistoryState.HISTORY_CREATED")) {
                ThreadUtils.runOnMainThread(new AdjustmentHistoryRunnable(toolPanel, observedState));
            }

            // This is checked independently of the history branch, so one init call can queue both
            // runnables.
            if (observedState.hasEvent("ColorAdjustmentSettings.STATE_REVERTED")) {
                ThreadUtils.runOnMainThread(new AdjustmentRevertRunnable(toolPanel));
            }
        };
    }

    /**
     * The getters hand back the static maps themselves, not copies, so a caller that changes one
     * changes it for every instance.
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
