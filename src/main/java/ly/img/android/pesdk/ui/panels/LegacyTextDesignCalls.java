/*
 * Routes state events to a LegacyTextDesignOptionToolPanel, sorted by the thread they must run on:
 * synchronous handlers, main-thread handlers and a worker-thread table, each keyed by event name.
 * The init call checks the state handler with hasEvent and repeats the same reactions for events
 * it already reports. It pushes history, layer-list and tool-stack updates to the main thread
 * through small task classes. Layer-touch and tool-stack reactions do not run at once; they are
 * posted with a delay of 30 through the state host, using the shared static callbacks. Every table
 * is static, so all instances hand out the same maps.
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

public class LegacyTextDesignCalls implements CallRegistry {

    /**
     * Shared callback that ends a layer touch on the panel, passing the current UiStateMenu. It is
     * posted with a delay both from the synchronous table and from the init call.
     */
    private final static StateHost.Callback layerTouchCall =
            (stateHost, options) -> ((LegacyTextDesignOptionToolPanel) options)
                    .onLayerTouchEnd(stateHost.getState(UiStateMenu.class));

    /**
     * Each table maps an event name to its handler, with keys kept sorted by TreeMap. The tables
     * are filled once in the static block, and the getters return them by reference.
     */
    private final static TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallHandler> mainThreadCalls = new TreeMap<>();
    /**
     * No entries are added, so getWorkerThreadCalls returns an empty map.
     */
    private final static TreeMap<String, CallHandler> workerThreadCalls = new TreeMap<>();

    /**
     * Assigned in the static block; it handles the events that the state handler reports through
     * hasEvent, rather than waiting for one event.
     */
    private static CallHandler initCall;

    /**
     * Package-visible so ToolStackUpdateTask can post it; it hands the current UiStateMenu to
     * onToolStackChanged.
     */
    static final StateHost.Callback toolStackCall =
            ((stateHost, toolPanel) -> ((LegacyTextDesignOptionToolPanel) toolPanel)
                    .onToolStackChanged(stateHost.getState(UiStateMenu.class)));

    static {
        // The panel target is passed to postDelayed, so the callback later receives it as its
        // options argument.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", (stateHandler, target, forceMain) ->
                stateHandler.postDelayed(30, (LegacyTextDesignOptionToolPanel) target, layerTouchCall));

        // Runs directly on the calling thread, with no delay.
        synchronyCalls.put("TextDesignLayerSettings.CONFIG", (stateHandler, target, forceMain) ->
                ((LegacyTextDesignOptionToolPanel) target).setSelection());

        mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", (stateHost, options, forceMain) ->
                ((LegacyTextDesignOptionToolPanel) options).onLayerDoubleTapped());

        // Undo, redo and history creation all lead to the same onHistoryChanged call with the
        // current HistoryState.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (stateHandler, target, forceMain) ->
                ((LegacyTextDesignOptionToolPanel) target).onHistoryChanged(stateHandler.getState(HistoryState.class)));

        mainThreadCalls.put("HistoryState.REDO", (stateHandler, target, forceMain) ->
                ((LegacyTextDesignOptionToolPanel) target).onHistoryChanged(stateHandler.getState(HistoryState.class)));

        mainThreadCalls.put("HistoryState.UNDO", (stateHandler, target, forceMain) ->
                ((LegacyTextDesignOptionToolPanel) target).onHistoryChanged(stateHandler.getState(HistoryState.class)));

        // A changed layer list and a changed selection are both handled by onLayerListChanged.
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (stateHandler, target, forceMain) ->
                ((LegacyTextDesignOptionToolPanel) target).onLayerListChanged());

        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (stateHandler, target, forceMain) ->
                ((LegacyTextDesignOptionToolPanel) target).onLayerListChanged());

        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (stateHandler, target, forceMain) -> {
            LegacyTextDesignOptionToolPanel toolPanel = (LegacyTextDesignOptionToolPanel) target;
            // When forceMain is true nothing is posted, so a forced main-thread dispatch of this
            // event does nothing.
            if (!forceMain) stateHandler.postDelayed(30, toolPanel, toolStackCall);
        });

        initCall = (stateHandler, target, forceMain) -> {
            LegacyTextDesignOptionToolPanel toolPanel = (LegacyTextDesignOptionToolPanel) target;
            // Mirrors the synchronous entry: the layer touch is posted with the same delay of 30.
            if (stateHandler.hasEvent("EditorShowState.LAYER_TOUCH_END"))
                stateHandler.postDelayed(30, toolPanel, layerTouchCall);

            // As in the synchronous table, setSelection runs on the current thread.
            if (stateHandler.hasEvent("TextDesignLayerSettings.CONFIG")) toolPanel.setSelection();

            // Main-thread reactions are wrapped in tasks for ThreadUtils.runOnMainThread; any of
            // the three history events leads to one history update.
            if (stateHandler.hasEvent("HistoryState.UNDO")
                    || stateHandler.hasEvent("HistoryState.REDO")
                    || stateHandler.hasEvent("HistoryState.HISTORY_CREATED")
            ) ThreadUtils.runOnMainThread(new HistoryUpdateTask(toolPanel, stateHandler));

            if (stateHandler.hasEvent("LayerListSettings.LAYER_LIST")
                    || stateHandler.hasEvent("LayerListSettings.SELECTED_LAYER")
            ) ThreadUtils.runOnMainThread(new LayerListUpdateTask(toolPanel));

            // The tool-stack task does not call the panel itself; on the main thread it posts
            // toolStackCall with the same delay of 30 as the table entry.
            if (stateHandler.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
                ThreadUtils.runOnMainThread(new ToolStackUpdateTask(stateHandler, toolPanel));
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

    /**
     * Main-thread task that reads HistoryState when it runs, not when it is created, so the panel
     * gets the state current at that moment.
     */
    static class HistoryUpdateTask extends ThreadUtils.MainThreadTask {
        final LegacyTextDesignOptionToolPanel panel;
        final StateHost stateHost;

        HistoryUpdateTask(LegacyTextDesignOptionToolPanel panel, StateHost stateHost) {
            this.panel = panel;
            this.stateHost = stateHost;
        }

        @Override
        public void run() {
            this.panel.onHistoryChanged(this.stateHost.getState(HistoryState.class));
        }
    }

    static class LayerListUpdateTask extends ThreadUtils.MainThreadTask {
        final LegacyTextDesignOptionToolPanel panel;

        LayerListUpdateTask(LegacyTextDesignOptionToolPanel panel) {
            this.panel = panel;
        }

        @Override
        public void run() {
            this.panel.onLayerListChanged();
        }
    }

    /**
     * Posts toolStackCall from the main thread, so the delayed tool-stack update is started there.
     */
    static class ToolStackUpdateTask extends ThreadUtils.MainThreadTask {
        final StateHost stateHost;
        final LegacyTextDesignOptionToolPanel panel;

        ToolStackUpdateTask(StateHost stateHandler, LegacyTextDesignOptionToolPanel panel) {
            this.stateHost = stateHandler;
            this.panel = panel;
        }

        @Override
        public void run() {
            this.stateHost.postDelayed(30, this.panel, LegacyTextDesignCalls.toolStackCall);
        }
    }
}
