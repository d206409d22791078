/*
 * Name-keyed event table linking a CancelTextButton to its state host. Each UiStateMenu tool event
 * posts refreshCall with a delay of 30 instead of refreshing in the handler, and no LoadState
 * event is handled. The init handler covers events the host already has by running
 * CancelTextButtonUpdateTask on the main thread.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

public class CancelTextButtonStateBinding implements CallRegistry {
  /**
   * Posted by the tool-event handlers and by CancelTextButtonUpdateTask; because of the cast the
   * observer must be a CancelTextButton.
   */
  static final StateHost.Callback refreshCall = (stateHost, observer) -> ((CancelTextButton) observer).refreshState();
  /**
   * Never filled, and neither is workerThreadCalls, so all handlers here are in mainThreadCalls.
   */
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall;

  static {
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (CancelTextButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (CancelTextButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (CancelTextButton) observer, refreshCall));
    initCall = (stateHost, observer, eventGroup) -> {
      CancelTextButton statableSins = (CancelTextButton) observer;
      // Returns without scheduling anything when none of the three events is present; any
      // combination of them yields one deferred refresh.
      if (!stateHost.hasEvent("UiStateMenu.ENTER_TOOL") && !stateHost.hasEvent("UiStateMenu.LEAVE_TOOL") && !stateHost.hasEvent("UiStateMenu.LEAVE_AND_REVERT_TOOL")) return;
      ThreadUtils.runOnMainThread(new CancelTextButtonUpdateTask(stateHost, statableSins));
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
