package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;
import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * State event calls for {@link FrameOptionToolPanel}.
 */
public class FrameOptionStateCalls implements e {
  /**
   * Shared callback that hands the current UiStateMenu to panel.i(). ToolStackUpdateTask reuses
   * it.
   */
  static final f.a menuUpdateCall = (stateHost, panel) -> {
    ((FrameOptionToolPanel) panel).i(stateHost.c(UiStateMenu.class));
  };

  /**
   * The maps are keyed by event name ("Class.EVENT"). Only mainThreadCalls is filled; the other
   * two stay empty.
   */
  private static final TreeMap<String, e.a>
      synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, e.a>
      mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a>
      workerThreadCalls = new TreeMap<>();
  private static e.a initCall;

  @NonNull
  @Override
  public Map<String, e.a> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, e.a> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, e.a> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @NonNull
  @Override
  public e.a getInitCall() {
    return initCall;
  }

  static {
    mainThreadCalls.put("FrameSettings.FRAME_CONFIG", (stateHost, panel, needsRegister) -> {
      ((FrameOptionToolPanel) panel).refresh();
    });

    mainThreadCalls.put("HistoryState.HISTORY_CREATED", (stateHost, panel, needsRegister) -> {
      ((FrameOptionToolPanel) panel).m(stateHost.c(HistoryState.class));
    });
    // Undo and redo both refresh the history-dependent state with m() before calling t().
    mainThreadCalls.put("HistoryState.REDO", (stateHost, object, needsRegister) -> {
      FrameOptionToolPanel panel = (FrameOptionToolPanel) object;
      panel.m(stateHost.c(HistoryState.class));
      panel.t();
    });
    mainThreadCalls.put("HistoryState.UNDO", (stateHost, object, needsRegister) -> {
      FrameOptionToolPanel panel = (FrameOptionToolPanel) object;
      panel.m(stateHost.c(HistoryState.class));
      panel.t();
    });
    mainThreadCalls.put("LayerListSettings.LAYER_LIST", (stateHost, panel, needsRegister) -> {
      ((FrameOptionToolPanel) panel).o();
    });
    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (stateHost, panel, needsRegister) -> {
      ((FrameOptionToolPanel) panel).o();
    });
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (stateHost, object, needsRegister) -> {
      FrameOptionToolPanel panel = (FrameOptionToolPanel) object;
      // When needsRegister is true this event does nothing. Otherwise menuUpdateCall is passed to
      // stateHost.b with 30.
      if (needsRegister) {
        return;
      }
      stateHost.b(30, panel, menuUpdateCall);
    });


    // Replays events the handler already reports through d() as main-thread tasks. Undo and redo
    // replay only m(), not t(), and the tool-stack replay ignores needsRegister.
    initCall = (stateHandler, object, needsRegister) -> {
      FrameOptionToolPanel panel = (FrameOptionToolPanel) object;
      if (stateHandler.d("HistoryState.UNDO") ||
          stateHandler.d("HistoryState.REDO") ||
          stateHandler.d("HistoryState.HISTORY_CREATED")) {
        ThreadUtils.runOnMainThread(
            new HistoryRefreshTask(panel, stateHandler));
      }
      if (stateHandler.d("LayerListSettings.LAYER_LIST") ||
          stateHandler.d("LayerListSettings.SELECTED_LAYER")) {
        ThreadUtils.runOnMainThread(
            new LayerUpdateTask(panel));
      }
      if (stateHandler.d("FrameSettings.FRAME_CONFIG")) {
        ThreadUtils.runOnMainThread(
            new PanelRefreshTask(panel));
      }
      if (stateHandler.d("UiStateMenu.TOOL_STACK_CHANGED")) {
        ThreadUtils.runOnMainThread(
            new ToolStackUpdateTask(stateHandler, panel));
      }
    };
  }
}
