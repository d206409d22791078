/*
 * Wires MenuToolPanel to background-removal, history, trim, video and menu events. Support events
 * hide or show items, a tool stack change schedules a delayed visibility update, and the rest
 * refresh the toggle options. Main-thread handlers do this at once. The init call queries hasEvent
 * and queues runnables via ThreadUtils.runOnMainThread, with MenuToolStackRunnable reusing
 * toolStackUpdate so both paths apply the same visibility update.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Store all delegate method for {@link MenuToolPanel}.
 */
public class MenuToolPanelCalls implements CallRegistry {
    /**
     * Package-private so MenuToolStackRunnable can post it; it reads UiStateMenu when the delayed
     * post fires, not when scheduled, and passes it to updateVisibility.
     */
    static final StateHost.Callback toolStackUpdate = (observedState, target) -> {
        UiStateMenu menuState = observedState.getState(UiStateMenu.class);
        ((MenuToolPanel) target).updateVisibility(menuState);
    };
    /**
     * Only mainThreadCalls is filled; the synchronous and worker maps remain empty.
     */
    private static final TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, CallHandler> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, CallHandler> workerThreadCalls = new TreeMap<>();
    private static CallHandler initCall;

    static {
        // Main thread calls
        mainThreadCalls.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", (observedState, target, fromMainThread) -> {
            ((MenuToolPanel) target).refreshToggleOptions();
        });
        // IS_SUPPORTED maps to hideItems and IS_UNSUPPORTED to showItems; the handlers and their
        // runnables keep that pairing.
        mainThreadCalls.put("BackgroundRemovalState.IS_SUPPORTED", (observedState, target, fromMainThread) -> {
            ((MenuToolPanel) target).hideItems();
        });
        mainThreadCalls.put("BackgroundRemovalState.IS_UNSUPPORTED", (observedState, target, fromMainThread) -> {
            ((MenuToolPanel) target).showItems();
        });
        // HISTORY_CREATED, REDO, UNDO, MUTE_STATE, VIDEO_START, VIDEO_STOP and REMOVE_BACKGROUND
        // all make the same refreshToggleOptions call.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            ((MenuToolPanel) target).refreshToggleOptions();
        });
        mainThreadCalls.put("HistoryState.REDO", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            ((MenuToolPanel) target).refreshToggleOptions();
        });
        mainThreadCalls.put("HistoryState.UNDO", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            ((MenuToolPanel) target).refreshToggleOptions();
        });
        mainThreadCalls.put("TrimSettings.MUTE_STATE", (observedState, target, fromMainThread) -> {
            ((MenuToolPanel) target).refreshToggleOptions();
        });
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (observedState, target, fromMainThread) -> {
            MenuToolPanel toolPanel = (MenuToolPanel) target;
            //noinspection ConstantConditions
            if (fromMainThread) {
                // When the flag is true the handler returns without scheduling, so only dispatches
                // with fromMainThread false post the delayed update.
                return;
            }
            // The 30 goes to postDelayed unchanged; MenuToolStackRunnable uses the same value and
            // callback.
            observedState.postDelayed(30, toolPanel, toolStackUpdate);
        });
        mainThreadCalls.put("VideoState.VIDEO_START", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            ((MenuToolPanel) target).refreshToggleOptions();
        });
        mainThreadCalls.put("VideoState.VIDEO_STOP", (observedState, target, fromMainThread) -> {
            //noinspection ConstantConditions
            ((MenuToolPanel) target).refreshToggleOptions();
        });

        // Init call
        initCall = (observedState, target, fromMainThread) -> {
            MenuToolPanel toolPanel = (MenuToolPanel) target;

            // Both support events are checked separately, so if both are reported, the hideItems
            // runnable is queued before the showItems one.
            if (observedState.hasEvent("BackgroundRemovalState.IS_SUPPORTED")) {
                ThreadUtils.runOnMainThread(new MenuBackgroundSupportedRunnable(toolPanel));
            }
            if (observedState.hasEvent("BackgroundRemovalState.IS_UNSUPPORTED")) {
                ThreadUtils.runOnMainThread(new MenuBackgroundUnsupportedRunnable(toolPanel));
            }

            // In the init path the delayed update is posted from a runnable, with no
            // fromMainThread check.
            if (observedState.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
                ThreadUtils.runOnMainThread(new MenuToolStackRunnable(observedState, toolPanel));
            }

            // Seven events collapse into one runnable, so VIDEO_START plus UNDO, for example,
            // still queues a single refreshToggleOptions.
            if (observedState.hasEvent("HistoryState.UNDO")
                    || observedState.hasEvent("HistoryState.REDO")
                    || observedState.hasEvent("HistoryState.HISTORY_CREATED")
                    || observedState.hasEvent("TrimSettings.MUTE_STATE")
                    || observedState.hasEvent("VideoState.VIDEO_START")
                    || observedState.hasEvent("VideoState.VIDEO_STOP")
                    || observedState.hasEvent("BackgroundRemovalSettings.REMOVE_BACKGROUND")) {
                ThreadUtils.runOnMainThread(new MenuRefreshRunnable(toolPanel));
            }
        };
    }

    /**
     * The getters return the static maps themselves, shared by every instance.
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
