/*
 * Name-keyed event table that ties an AcceptButton to its state host. LoadState.SOURCE_INFO
 * updates visibility from the load state at once. Each of the three UiStateMenu tool events
 * instead posts refreshCall through postDelayed with a delay of 30, rather than refreshing in the
 * handler. The init handler checks for events the host already has and does the same work through
 * main-thread tasks.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class AcceptButtonStateBinding implements CallRegistry {
  /**
   * Shared by the tool-event handlers and AcceptButtonUpdateTask; it casts the observer, so it
   * must only be posted for an AcceptButton.
   */
  static final StateHost.Callback refreshCall = (stateHost, observer) -> ((AcceptButton) observer).refreshState();
  /**
   * Left empty along with workerThreadCalls, so every handler in this binding sits in
   * mainThreadCalls.
   */
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall;

  static {
    mainThreadCalls.put("LoadState.SOURCE_INFO", (stateHost, observer, eventGroup) -> ((AcceptButton) observer).onLoadStateChanged(stateHost.getState(LoadState.class)));
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (AcceptButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (AcceptButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateHost, observer, eventGroup) -> stateHost.postDelayed(30, (AcceptButton) observer, refreshCall));
    initCall = (stateHost, observer, eventGroup) -> {
      AcceptButton statableSins = (AcceptButton) observer;
      if (stateHost.hasEvent("LoadState.SOURCE_INFO")) ThreadUtils.runOnMainThread(new AcceptButtonSourceInfoTask(statableSins, stateHost));
      // One delayed refresh covers any mix of the three tool events; with none present, only the
      // source-info check above has any effect.
      if (!stateHost.hasEvent("UiStateMenu.ENTER_TOOL") && !stateHost.hasEvent("UiStateMenu.LEAVE_TOOL") && !stateHost.hasEvent("UiStateMenu.LEAVE_AND_REVERT_TOOL")) return;
      ThreadUtils.runOnMainThread(new AcceptButtonUpdateTask(stateHost, statableSins));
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
