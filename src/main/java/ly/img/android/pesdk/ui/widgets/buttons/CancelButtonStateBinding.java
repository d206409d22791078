package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;
import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event table for CancelButton. Unlike the accept bindings, it has no LoadState.SOURCE_INFO entry,
 * so loading never hides this button.
 */
public class CancelButtonStateBinding implements e {
  static final f.a refreshCall = (stateHost, observer) -> ((CancelButton) observer).refreshState();
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall;

  static {
    // Each menu event routes through stateHost.b with refreshCall, not a direct refreshState call.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (CancelButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (CancelButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (CancelButton) observer, refreshCall));
    // Runs on binding. It posts one main-thread refresh if any of the three menu events is flagged
    // by d(...), otherwise nothing.
    initCall = (stateHost, observer, eventGroup) -> {
      CancelButton statableSins = (CancelButton) observer;
      if (!stateHost.d("UiStateMenu.ENTER_TOOL") && !stateHost.d("UiStateMenu.LEAVE_TOOL") && !stateHost.d("UiStateMenu.LEAVE_AND_REVERT_TOOL")) return;
      ThreadUtils.runOnMainThread(new CancelButtonUpdateTask(stateHost, statableSins));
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
