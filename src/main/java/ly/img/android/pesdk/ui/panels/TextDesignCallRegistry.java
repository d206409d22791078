/*
 * Routes named state events to a TextDesignOptionToolPanel target, grouped by where they run:
 * synchrony calls, main-thread calls and an empty worker-thread map. Menu-related events do not
 * act at once but post a callback through the StateHost with a delay of 30, using menuRefreshCall
 * or menuToggleCall to read UiStateMenu when it fires. initCall checks which events the host
 * already has and runs the matching updates: colour and config syncs run directly, while history,
 * layer-list and tool-stack updates are queued on the main thread as small MainThreadTask objects.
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

public class TextDesignCallRegistry implements CallRegistry {
  /**
   * Deferred callbacks: each casts the target and reads UiStateMenu from the host when it fires,
   * not when it is posted.
   */
  private static final StateHost.Callback
    menuRefreshCall = (host, target) -> ((TextDesignOptionToolPanel) target).onMenuChanged(host.getState(UiStateMenu.class));

  static final StateHost.Callback
    menuToggleCall = (host, target) -> ((TextDesignOptionToolPanel) target).updateQuickOptionVisibility(host.getState(UiStateMenu.class));

  private static final TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallHandler> mainThreadCalls;
  private static final TreeMap<String, CallHandler> workerThreadCalls;

  static {
    // A touch end does not refresh the menu directly; it schedules menuRefreshCall with the host's
    // 30 delay.
    synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", (CallHandler) (stateHost, target, isUi) ->
      stateHost.postDelayed(30, (TextDesignOptionToolPanel) target, menuRefreshCall));

    // Colour and config changes both lead to syncOptionStates.
    synchronyCalls.put("TextDesignLayerSettings.COLOR", (CallHandler)
      (stateHost, target, isUi) -> ((TextDesignOptionToolPanel) target).syncOptionStates());

    synchronyCalls.put("TextDesignLayerSettings.CONFIG", (CallHandler)
      (stateHost, target, isUi) -> ((TextDesignOptionToolPanel) target).syncOptionStates());
  }

  static {
    mainThreadCalls = new TreeMap<>();

    mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED",
      (CallHandler)
        (stateHost, target, isUi) -> ((TextDesignOptionToolPanel) target).saveEndStateIfAttached());

    // All three history events re-read HistoryState from the host and refresh the options from it.
    mainThreadCalls.put("HistoryState.HISTORY_CREATED",
      (CallHandler)
        (stateHost, target, isUi) -> ((TextDesignOptionToolPanel) target).updateOptionsFromHistory(stateHost.getState(HistoryState.class)));

    mainThreadCalls.put("HistoryState.REDO",
      (CallHandler)
        (stateHost, target, isUi) -> ((TextDesignOptionToolPanel) target).updateOptionsFromHistory(stateHost.getState(HistoryState.class)));

    mainThreadCalls.put("HistoryState.UNDO",
      (CallHandler)
        (stateHost, target, isUi) -> ((TextDesignOptionToolPanel) target).updateOptionsFromHistory(stateHost.getState(HistoryState.class)));

    // A change to the layer list or to the selected layer refreshes the toggle options.
    mainThreadCalls.put("LayerListSettings.LAYER_LIST",
      (CallHandler)
        (stateHost, target, isUi) -> ((TextDesignOptionToolPanel) target).updateToggleOptions());

    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER",
      (CallHandler)
        (stateHost, target, isUi) -> ((TextDesignOptionToolPanel) target).updateToggleOptions());

    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED",
      (CallHandler)
        (stateHost, target, isUi) -> {
          TextDesignOptionToolPanel panel = (TextDesignOptionToolPanel) target;
          // When isUi is true the event is dropped; otherwise the visibility update is deferred by
          // 30 through menuToggleCall.
          if (isUi) {
            return;
          }
          stateHost.postDelayed(30, panel, menuToggleCall);
        });
  }

  static {
    // No worker-thread handlers; the map is empty but non-null.
    workerThreadCalls = new TreeMap<>();
  }

  private static CallHandler initCall = (stateHost, target, isUi) -> {
// On update listener init calls
    TextDesignOptionToolPanel panel = (TextDesignOptionToolPanel) target;
    // Mirrors the maps above, except that main-thread work is wrapped in tasks and the tool-stack
    // case posts without looking at isUi.
    if (stateHost.hasEvent("EditorShowState.LAYER_TOUCH_END")) {
      stateHost.postDelayed(30, panel, menuRefreshCall);
    }

    if (stateHost.hasEvent("TextDesignLayerSettings.CONFIG") || stateHost.hasEvent("TextDesignLayerSettings.COLOR")) {
      panel.syncOptionStates();
    }

    if (stateHost.hasEvent("HistoryState.UNDO")
      || stateHost.hasEvent("HistoryState.REDO")
      || stateHost.hasEvent("HistoryState.HISTORY_CREATED")
    ) {
      ThreadUtils.runOnMainThread(new HistoryUpdateTask(panel, stateHost));

    }

    if (stateHost.hasEvent("LayerListSettings.LAYER_LIST")
      || stateHost.hasEvent("LayerListSettings.SELECTED_LAYER")
    ) {
      ThreadUtils.runOnMainThread(new LayerListUpdateTask(panel));
    }

    if (stateHost.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
      ThreadUtils.runOnMainThread(new ToolStackUpdateTask(stateHost, panel));
    }

  };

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

  /**
   * Runs on the main thread and posts menuToggleCall with the same 30 delay used by the
   * TOOL_STACK_CHANGED handler.
   */
  static class ToolStackUpdateTask extends ThreadUtils.MainThreadTask {
    final StateHost stateHost;
    final TextDesignOptionToolPanel panel;

    ToolStackUpdateTask(StateHost stateHost, TextDesignOptionToolPanel panel) {
      this.stateHost = stateHost;
      this.panel = panel;
    }

    @Override
    public void run() {
      stateHost.postDelayed(30, panel, TextDesignCallRegistry.menuToggleCall);
    }
  }
}
