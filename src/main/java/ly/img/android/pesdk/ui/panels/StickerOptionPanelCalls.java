/*
 * Routes named state events to StickerOptionToolPanel methods through three static maps keyed by
 * event name, plus one init handler. Most main-thread entries call a panel method at once. The
 * synchrony entries and the tool-stack entry instead post selectedLayerCall or menuToolStackCall
 * through the StateHost with a delay of 30. The init handler checks which of these events the host
 * already holds and replays the same updates, wrapping each in one of the small MainThreadTask
 * classes. All maps are filled once in the static initializer and shared by every instance, and
 * the worker-thread map is never given an entry.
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

public class StickerOptionPanelCalls implements CallRegistry {
    /**
     * Package-private so ToolStackTask can post it too; it casts the target to the panel and hands
     * over the host's current UiStateMenu.
     */
    static final StateHost.Callback
            menuToolStackCall = (s, t) -> ((StickerOptionToolPanel) t).updateVisibility(s.getState(UiStateMenu.class));
    /**
     * Posted after a layer touch ends or a layer is reselected; it passes the host's UiStateMenu
     * to onMenuStateChanged.
     */
    private static final StateHost.Callback
            selectedLayerCall = (s, t) -> ((StickerOptionToolPanel) t).onMenuStateChanged(s.getState(UiStateMenu.class));
    private final static TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();
    private final static TreeMap<String, CallHandler> mainThreadCalls;
    private final static TreeMap<String, CallHandler> workerThreadCalls;
    /**
     * Not final because it is assigned inside the static block after the maps are filled.
     */
    private static CallRegistry.CallHandler initCall;

    static {
        mainThreadCalls = new TreeMap<>();
        workerThreadCalls = new TreeMap<>();

        // Both synchrony entries defer the panel update by posting selectedLayerCall with a delay
        // of 30 rather than calling the panel directly.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", ((stateChanged, stateHandler, span) ->
                stateChanged.postDelayed(30, (StickerOptionToolPanel) stateHandler, selectedLayerCall)
        ));
        synchronyCalls.put("LayerListSettings.RESELECTED_LAYER", ((s, t, f) ->
                s.postDelayed(30, (StickerOptionToolPanel) t, selectedLayerCall)));


        mainThreadCalls.put("HistoryState.HISTORY_CREATED", ((stateChanged, stateHandler, span) -> {
            HistoryState historyStateHandler = stateChanged.getState(HistoryState.class);
            ((StickerOptionToolPanel) stateHandler).updateQuickOptionsForHistory(historyStateHandler);
        }));

        // REDO and UNDO do the same two steps: rebuild the quick options from HistoryState, then
        // refresh the seek bar.
        mainThreadCalls.put("HistoryState.REDO", (stateChanged, stateHandler, span) -> {
            StickerOptionToolPanel handler = (StickerOptionToolPanel) stateHandler;
            HistoryState state = stateChanged.getState(HistoryState.class);
            handler.updateQuickOptionsForHistory(state);
            handler.refreshAndUpdateSeekBar();

        });
        mainThreadCalls.put("HistoryState.UNDO", (stateChanged, stateHandler, span) -> {
            StickerOptionToolPanel handler = (StickerOptionToolPanel) stateHandler;
            HistoryState state = stateChanged.getState(HistoryState.class);
            handler.updateQuickOptionsForHistory(state);
            handler.refreshAndUpdateSeekBar();
        });
        // Supported and unsupported both end in the same refresh, so the panel must work out which
        // case applies itself.
        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED", (s, t, f) ->
                ((StickerOptionToolPanel) t).refreshBackgroundRemovalFilter()
        );
        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED", (s, t, f) ->
                ((StickerOptionToolPanel) t).refreshBackgroundRemovalFilter());

        mainThreadCalls.put("ImageStickerLayerSettings.CONFIG", (s, t, f) ->
                ((StickerOptionToolPanel) t).refreshAndUpdateSeekBar()
        );
        mainThreadCalls.put("ImageStickerLayerSettings.REMOVE_BACKGROUND", (s, t, f) ->
                ((StickerOptionToolPanel) t).updateBackgroundRemovalOption()
        );
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR", (s, t, f) ->
                ((StickerOptionToolPanel) t).updateIndexedBitmapItems()
        );
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR", (s, t, f) ->
                ((StickerOptionToolPanel) t).updateIndexedBitmapItems()
        );
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (s, t, f) ->
                ((StickerOptionToolPanel) t).updateLockQuickOption()
        );
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (s, t, f) ->
                ((StickerOptionToolPanel) t).updateLockQuickOption()
        );
        // The visibility update is not run here; menuToolStackCall is posted with a delay of 30,
        // the same path ToolStackTask uses.
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", ((s, t, f) ->
                s.postDelayed(30, (StickerOptionToolPanel) t, menuToolStackCall)
        ));


        // Invokes the matching handlers for every event that is already set.
        initCall = (s, t, f) -> {
            // Each check below mirrors one or more map entries, but the work goes through
            // runOnMainThread so the panel methods run on the main thread whatever thread calls
            // this handler.
            StickerOptionToolPanel panel = (StickerOptionToolPanel) t;

            if (s.hasEvent("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED") ||
                    s.hasEvent("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED")) {
                ThreadUtils.runOnMainThread(new BackgroundSupportedTask(panel));
            }
            if (s.hasEvent("ImageStickerLayerSettings.REMOVE_BACKGROUND")) {
                ThreadUtils.runOnMainThread(new RemoveBackgroundTask(panel));
            }
            // For UNDO or REDO this queues both HistoryTask and, further down, RedoUndoTask,
            // matching the two steps of the REDO and UNDO map entries.
            if (s.hasEvent("HistoryState.UNDO") ||
                    s.hasEvent("HistoryState.REDO") ||
                    s.hasEvent("HistoryState.HISTORY_CREATED")) {
                ThreadUtils.runOnMainThread(new HistoryTask(panel, s));
            }

            if (s.hasEvent("LayerListSettings.LAYER_LIST") ||
                    s.hasEvent("LayerListSettings.SELECTED_LAYER")) {
                ThreadUtils.runOnMainThread(new LayerListTask(panel));
            }

            if (s.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
                // ToolStackTask only posts menuToolStackCall with a delay of 30, so visibility
                // changes after that delay, not when the task runs.
                ThreadUtils.runOnMainThread(new ToolStackTask(s, panel));
            }
            if (s.hasEvent("HistoryState.REDO") ||
                    s.hasEvent("HistoryState.UNDO")) {
                ThreadUtils.runOnMainThread(new RedoUndoTask(panel));
            }
            if (s.hasEvent("ImageStickerLayerSettings.CONFIG")) {
                ThreadUtils.runOnMainThread(new ConfigTask(panel));
            }
            if (s.hasEvent("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR") ||
                    s.hasEvent("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR")) {
                ThreadUtils.runOnMainThread(new ColorizeTask(panel));
            }
            // No main-thread task here: selectedLayerCall is posted directly, exactly as the two
            // synchrony entries do.
            if (s.hasEvent("EditorShowState.LAYER_TOUCH_END") ||
                    s.hasEvent("LayerListSettings.RESELECTED_LAYER")
                    ) {
                s.postDelayed(30, panel, selectedLayerCall);
            }
        };
    }

    /**
     * The getters hand out the shared static maps themselves, so any change a caller makes reaches
     * every instance.
     */
    @Override
    @NonNull
    public Map<String, CallHandler> getSynchronyCalls() {
        return synchronyCalls;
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
    public Map<String, CallHandler> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    /**
     * Defers the tool-stack visibility update by posting menuToolStackCall through the host once
     * the main thread runs it.
     */
    static class ToolStackTask extends ThreadUtils.MainThreadTask {
        final StateHost host;
        final StickerOptionToolPanel panel;

        ToolStackTask(final StateHost host, final StickerOptionToolPanel panel) {
            this.host = host;
            this.panel = panel;
        }

        @Override
        public void run() {
            host.postDelayed(30, panel, StickerOptionPanelCalls.menuToolStackCall);
        }
    }
}
