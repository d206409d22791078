package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;
import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event table for CancelTextButton. It has no LoadState.SOURCE_INFO entry, so only menu events
 * affect the button.
 */
public class CancelTextButtonStateBinding implements e {
  static final f.a refreshCall = (stateHost, observer) -> ((CancelTextButton) observer).refreshState();
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall;

  static {
    // Every menu event passes refreshCall through stateHost.b instead of calling refreshState
    // directly.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (CancelTextButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (CancelTextButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (CancelTextButton) observer, refreshCall));
    // Runs on binding. It posts one main-thread refresh if d(...) flags any of the three menu
    // events, and does nothing otherwise.
    initCall = (stateHost, observer, eventGroup) -> {
      CancelTextButton statableSins = (CancelTextButton) observer;
      if (!stateHost.d("UiStateMenu.ENTER_TOOL") && !stateHost.d("UiStateMenu.LEAVE_TOOL") && !stateHost.d("UiStateMenu.LEAVE_AND_REVERT_TOOL")) return;
      ThreadUtils.runOnMainThread(new CancelTextButtonUpdateTask(stateHost, statableSins));
    };
  }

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

}
