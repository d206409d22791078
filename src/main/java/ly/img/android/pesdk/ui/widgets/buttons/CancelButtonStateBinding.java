/*
 * Name-keyed event table linking a CancelButton to its state host. Each of the three UiStateMenu
 * tool events posts refreshCall with a delay of 30 rather than refreshing in the handler, and
 * there is no LoadState entry. When the host already has any of those events, the init handler
 * schedules the same deferred refresh on the main thread.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

public class CancelButtonStateBinding implements CallRegistry {
  /**
   * Posted by each tool-event handler and by CancelButtonUpdateTask; its cast requires a
   * CancelButton observer.
   */
  static final StateHost.Callback refreshCall = (stateHost, observer) -> ((CancelButton) observer).refreshState();
  /**
   * Stays empty, as does workerThreadCalls, so every handler here is in mainThreadCalls.
   */
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall;

  static {
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (CancelButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (CancelButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (CancelButton) observer, refreshCall));
    initCall = (stateHost, observer, eventGroup) -> {
      CancelButton statableSins = (CancelButton) observer;
      // With none of the three events present nothing is scheduled; any combination of them leads
      // to one deferred refresh.
      if (!stateHost.hasEvent("UiStateMenu.ENTER_TOOL") && !stateHost.hasEvent("UiStateMenu.LEAVE_TOOL") && !stateHost.hasEvent("UiStateMenu.LEAVE_AND_REVERT_TOOL")) return;
      ThreadUtils.runOnMainThread(new CancelButtonUpdateTask(stateHost, statableSins));
    };
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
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

}
