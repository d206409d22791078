/*
 * Connects state events, keyed by name, to handlers on a TextOptionToolPanel, sorted by the thread
 * they should run on. Synchronous handlers run on the caller's thread, main-thread handlers update
 * undo/redo and quick toggles, and the worker map stays empty. Layer-touch and tool-stack changes
 * are not handled at once: they go through StateHost.postDelayed with delay 30 and the shared
 * callbacks layerTouchAction and toolStackAction. initCall repeats the same work for events that
 * are already present at registration, sending main-thread work through the small task classes in
 * this package.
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

public class TextOptionPanelCallbacks implements CallRegistry {
  /**
   * Reads UiStateMenu when the delayed post fires rather than when it is queued, so the panel sees
   * the menu state as it is after the delay.
   */
  private static final StateHost.Callback layerTouchAction = (sh, fragment) -> ((TextOptionToolPanel) fragment).onMenuStateChanged(sh.getState(UiStateMenu.class));
  /**
   * Package-visible because ToolStackTask posts this same callback, so the live event and the init
   * path end in the same delayed call.
   */
  static final StateHost.Callback toolStackAction = (sh, fragment) -> ((TextOptionToolPanel) fragment).updateListVisibility(sh.getState(UiStateMenu.class));
  /**
   * Each map is built once in the static block and shared by every instance; the getters return
   * these same objects.
   */
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls;
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls;
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls;
  private static CallRegistry.CallHandler initCall;

  static {
    synchronyCalls = new TreeMap<String, CallRegistry.CallHandler>();
    // Does not act on the panel directly; it schedules layerTouchAction with delay 30 for this
    // fragment.
    synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", (sh, fragment, wasChangedByAnother) -> sh.postDelayed(30, (TextOptionToolPanel) fragment, layerTouchAction));
    synchronyCalls.put("TextLayerSettings.CONFIG", (sh, fragment, wasChangedByAnother) -> ((TextOptionToolPanel) fragment).syncOptionsFromSettings());
    mainThreadCalls = new TreeMap<String, CallRegistry.CallHandler>();
    mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", (sh, fragment, wasChangedByAnother) -> ((TextOptionToolPanel) fragment).onMenuClosed());
    // HISTORY_CREATED, REDO and UNDO all do the same thing: they pass the current HistoryState to
    // updateUndoRedoToggles.
    mainThreadCalls.put("HistoryState.HISTORY_CREATED", (sh, fragment, wasChangedByAnother) -> ((TextOptionToolPanel) fragment).updateUndoRedoToggles(sh.getState(HistoryState.class)));
    mainThreadCalls.put("HistoryState.REDO", (sh, fragment, wasChangedByAnother) -> ((TextOptionToolPanel) fragment).updateUndoRedoToggles(sh.getState(HistoryState.class)));
    mainThreadCalls.put("HistoryState.UNDO", (sh, fragment, wasChangedByAnother) -> ((TextOptionToolPanel) fragment).updateUndoRedoToggles(sh.getState(HistoryState.class)));
    mainThreadCalls.put("LayerListSettings.LAYER_LIST", (sh, fragment, wasChangedByAnother) -> ((TextOptionToolPanel) fragment).refreshQuickToggles());
    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (sh, fragment, wasChangedByAnother) -> ((TextOptionToolPanel) fragment).refreshQuickToggles());
    // The handler already runs on the main thread, so it posts toolStackAction directly instead of
    // going through ToolStackTask.
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (sh, fragment, wasChangedByAnother) -> sh.postDelayed(30, (TextOptionToolPanel) fragment, toolStackAction));
    // Left empty: no event for this panel is handled on a worker thread.
    workerThreadCalls = new TreeMap<String, CallRegistry.CallHandler>();
    // Runs with hasEvent checks instead of event names, so the thread is chosen here: synchronous
    // work runs inline and main-thread work is wrapped in task objects for
    // ThreadUtils.runOnMainThread.
    initCall = (eventContext, fragment, wasChangedByAnother) -> {
      TextOptionToolPanel myFrag = (TextOptionToolPanel) fragment;
      StateHost sh = eventContext;
      if (sh.hasEvent("EditorShowState.LAYER_TOUCH_END"))
        sh.postDelayed(30, myFrag, layerTouchAction);
      if (sh.hasEvent("TextLayerSettings.CONFIG"))
        myFrag.syncOptionsFromSettings();
      // If any of the three history events is present, only one UpdateHistoryTask is queued,
      // because the task reads the HistoryState as it stands when it runs.
      if (sh.hasEvent("HistoryState.UNDO") || sh.hasEvent("HistoryState.REDO") || sh.hasEvent("HistoryState.HISTORY_CREATED")) {
        ThreadUtils.runOnMainThread(new UpdateHistoryTask(myFrag, sh));
      }
      // Either layer-list event leads to a single refresh, the same as in the main-thread map.
      if (sh.hasEvent("LayerListSettings.LAYER_LIST") || sh.hasEvent("LayerListSettings.SELECTED_LAYER")) {
        ThreadUtils.runOnMainThread(new RefreshLayerTask(myFrag));
      }
      // ToolStackTask posts toolStackAction from the main thread, so here the work goes through
      // two steps: a main-thread hop, then the delay of 30.
      if (sh.hasEvent("UiStateMenu.TOOL_STACK_CHANGED"))
        ThreadUtils.runOnMainThread(new ToolStackTask(sh, myFrag));
    };
  }

  @NonNull
  @Override
  public CallRegistry.CallHandler getInitCall() {
    // initCall is assigned in the static block, so it is never null by the time an instance is
    // used.
    return initCall;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
