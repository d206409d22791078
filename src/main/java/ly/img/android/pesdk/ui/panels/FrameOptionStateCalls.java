/*
 * Maps event names to handlers that update a FrameOptionToolPanel on the main thread, plus an init
 * handler that replays pending events as main-thread tasks. The maps are static and filled once in
 * the static block; this class adds entries only to mainThreadCalls. Every handler casts its
 * target to FrameOptionToolPanel, so the registry fits only that panel type. Tool-stack changes
 * are not applied at once but posted 30 ms later through menuUpdateCall.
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
 * State event calls for {@link FrameOptionToolPanel}.
 */
public class FrameOptionStateCalls implements CallRegistry {
  /**
   * Shared callback that hands the current UiStateMenu to panel.updateQuickOptionVisibility(). ToolStackUpdateTask reuses
   * it.
   */
  static final StateHost.Callback menuUpdateCall = (stateHost, panel) -> {
    ((FrameOptionToolPanel) panel).updateQuickOptionVisibility(stateHost.getState(UiStateMenu.class));
  };

  /**
   * Event name to handler, shared by every instance because the fields are static.
   */
  private static final TreeMap<String, CallRegistry.CallHandler>
      synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler>
      mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler>
      workerThreadCalls = new TreeMap<>();
  /**
   * Assigned in the static block, so it is set once the class is initialized.
   */
  private static CallRegistry.CallHandler initCall;

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
    // Returns the static map itself, not a copy.
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @NonNull
  @Override
  public CallRegistry.CallHandler getInitCall() {
    return initCall;
  }

  static {
    // A frame config change makes the panel rebuild itself through refresh().
    mainThreadCalls.put("FrameSettings.FRAME_CONFIG", (stateHost, panel, needsRegister) -> {
      ((FrameOptionToolPanel) panel).refresh();
    });

    mainThreadCalls.put("HistoryState.HISTORY_CREATED", (stateHost, panel, needsRegister) -> {
      ((FrameOptionToolPanel) panel).updateOptionsFromHistory(stateHost.getState(HistoryState.class));
    });
    // Undo and redo both refresh the history-dependent state with updateOptionsFromHistory() before calling updateSeekBar().
    mainThreadCalls.put("HistoryState.REDO", (stateHost, object, needsRegister) -> {
      FrameOptionToolPanel panel = (FrameOptionToolPanel) object;
      panel.updateOptionsFromHistory(stateHost.getState(HistoryState.class));
      panel.updateSeekBar();
    });
    mainThreadCalls.put("HistoryState.UNDO", (stateHost, object, needsRegister) -> {
      FrameOptionToolPanel panel = (FrameOptionToolPanel) object;
      panel.updateOptionsFromHistory(stateHost.getState(HistoryState.class));
      panel.updateSeekBar();
    });
    mainThreadCalls.put("LayerListSettings.LAYER_LIST", (stateHost, panel, needsRegister) -> {
      ((FrameOptionToolPanel) panel).syncToggleOptions();
    });
    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (stateHost, panel, needsRegister) -> {
      ((FrameOptionToolPanel) panel).syncToggleOptions();
    });
    // Skips when needsRegister is true; otherwise the menu update is posted to run 30 ms later.
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (stateHost, object, needsRegister) -> {
      FrameOptionToolPanel panel = (FrameOptionToolPanel) object;
      if (needsRegister) {
        return;
      }
      stateHost.postDelayed(30, panel, menuUpdateCall);
    });


    // Replays events the handler already reports through hasEvent() as main-thread tasks. Undo and redo
    // replay only updateOptionsFromHistory(), not updateSeekBar(), and the tool-stack replay ignores needsRegister.
    initCall = (stateHandler, object, needsRegister) -> {
      FrameOptionToolPanel panel = (FrameOptionToolPanel) object;
      // Related events collapse into one task: when both UNDO and REDO are pending, a single
      // HistoryRefreshTask runs.
      if (stateHandler.hasEvent("HistoryState.UNDO") ||
          stateHandler.hasEvent("HistoryState.REDO") ||
          stateHandler.hasEvent("HistoryState.HISTORY_CREATED")) {
        ThreadUtils.runOnMainThread(
            new HistoryRefreshTask(panel, stateHandler));
      }
      if (stateHandler.hasEvent("LayerListSettings.LAYER_LIST") ||
          stateHandler.hasEvent("LayerListSettings.SELECTED_LAYER")) {
        ThreadUtils.runOnMainThread(
            new LayerUpdateTask(panel));
      }
      if (stateHandler.hasEvent("FrameSettings.FRAME_CONFIG")) {
        ThreadUtils.runOnMainThread(
            new PanelRefreshTask(panel));
      }
      if (stateHandler.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
        ThreadUtils.runOnMainThread(
            new ToolStackUpdateTask(stateHandler, panel));
      }
    };
  }
}
