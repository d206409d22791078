/*
 * Name-keyed event table linking an AcceptTextButton to its state host. A LoadState.SOURCE_INFO
 * event applies the load state to visibility straight away. Each UiStateMenu tool event posts
 * refreshCall with a delay of 30 instead of refreshing in the handler. The init handler repeats
 * both kinds of work through main-thread tasks for events the host already holds.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class AcceptTextButtonStateBinding implements CallRegistry {
  /**
   * Shared by the three tool-event handlers and AcceptTextButtonUpdateTask; because of the cast it
   * may only be posted for an AcceptTextButton.
   */
  static final StateHost.Callback refreshCall = (stateHost, observer) -> ((AcceptTextButton) observer).refreshState();
  /**
   * Never filled, like workerThreadCalls, so all handlers here are registered in mainThreadCalls.
   */
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall;

  static {
    mainThreadCalls.put("LoadState.SOURCE_INFO", (stateHost, observer, eventGroup) -> ((AcceptTextButton) observer).onLoadStateChanged(stateHost.getState(LoadState.class)));
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (AcceptTextButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (AcceptTextButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (AcceptTextButton) observer, refreshCall));
    initCall = (stateHost, observer, eventGroup) -> {
      AcceptTextButton statableSins = (AcceptTextButton) observer;
      if (stateHost.hasEvent("LoadState.SOURCE_INFO")) ThreadUtils.runOnMainThread(new AcceptTextButtonSourceInfoTask(statableSins, stateHost));
      // If none of the three tool events is present the init handler stops here; otherwise a
      // single deferred refresh covers them all.
      if (!stateHost.hasEvent("UiStateMenu.ENTER_TOOL") && !stateHost.hasEvent("UiStateMenu.LEAVE_TOOL") && !stateHost.hasEvent("UiStateMenu.LEAVE_AND_REVERT_TOOL")) return;
      ThreadUtils.runOnMainThread(new AcceptTextButtonUpdateTask(stateHost, statableSins));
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
