package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;
import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Static event table for AcceptTextButton. Only main-thread callbacks are registered; the
 * synchrony and worker maps stay empty.
 */
public class AcceptTextButtonStateBinding implements e {
  static final f.a refreshCall = (stateHost, observer) -> ((AcceptTextButton) observer).refreshState();
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall;

  static {
    mainThreadCalls.put("LoadState.SOURCE_INFO", (stateHost, observer, eventGroup) -> ((AcceptTextButton) observer).onLoadStateChanged(stateHost.c(LoadState.class)));
    // The three menu events share one refreshCall passed through stateHost.b instead of calling
    // refreshState directly.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (AcceptTextButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (AcceptTextButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (AcceptTextButton) observer, refreshCall));
    // Invoked when the observer is bound. It replays only the events for which d(...) is true,
    // always on the main thread.
    initCall = (stateHost, observer, eventGroup) -> {
      AcceptTextButton statableSins = (AcceptTextButton) observer;
      if (stateHost.d("LoadState.SOURCE_INFO")) ThreadUtils.runOnMainThread(new AcceptTextButtonSourceInfoTask(statableSins, stateHost));
      // A single UpdateTask serves all three menu events, so init refreshes the button at most
      // once.
      if (!stateHost.d("UiStateMenu.ENTER_TOOL") && !stateHost.d("UiStateMenu.LEAVE_TOOL") && !stateHost.d("UiStateMenu.LEAVE_AND_REVERT_TOOL")) return;
      ThreadUtils.runOnMainThread(new AcceptTextButtonUpdateTask(stateHost, statableSins));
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
