package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;
import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Static event table for AcceptButton. Only main-thread callbacks are registered, so the synchrony
 * and worker maps stay empty.
 */
public class AcceptButtonStateBinding implements e {
  static final f.a refreshCall = (stateHost, observer) -> ((AcceptButton) observer).refreshState();
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall;

  static {
    mainThreadCalls.put("LoadState.SOURCE_INFO", (stateHost, observer, eventGroup) -> ((AcceptButton) observer).onLoadStateChanged(stateHost.c(LoadState.class)));
    // All three menu events go through stateHost.b with refreshCall rather than calling
    // refreshState directly, so every path uses the same route.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (AcceptButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (AcceptButton) observer, refreshCall));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateHost, observer, eventGroup) -> stateHost.b(30, (AcceptButton) observer, refreshCall));
    // Runs when the observer is bound. It replays only the events for which d(...) is true,
    // posting work to the main thread.
    initCall = (stateHost, observer, eventGroup) -> {
      AcceptButton statableSins = (AcceptButton) observer;
      if (stateHost.d("LoadState.SOURCE_INFO")) ThreadUtils.runOnMainThread(new AcceptButtonSourceInfoTask(statableSins, stateHost));
      // One UpdateTask covers any of the three menu events, so init triggers at most one refresh.
      if (!stateHost.d("UiStateMenu.ENTER_TOOL") && !stateHost.d("UiStateMenu.LEAVE_TOOL") && !stateHost.d("UiStateMenu.LEAVE_AND_REVERT_TOOL")) return;
      ThreadUtils.runOnMainThread(new AcceptButtonUpdateTask(stateHost, statableSins));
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
