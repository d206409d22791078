/*
 * Makes TransformSettings react to the LoadState.SOURCE_INFO event by calling l1 with the host's
 * current LoadState. The keyed handler sits in the map returned by getMainThreadCalls. The init
 * call checks hasEvent for the same key and, if it is set, posts that call through
 * ThreadUtils.runOnMainThread. No synchrony or worker-thread calls are registered.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

public class x implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> a;
  private static final TreeMap<String, CallRegistry.CallHandler> b;
  private static final TreeMap<String, CallRegistry.CallHandler> c;
  private static CallRegistry.CallHandler d;

  static {
    a = new TreeMap<>();
    b = new TreeMap<>();
    b.put("LoadState.SOURCE_INFO", (stateHost, state, instantPreview) ->
      ((TransformSettings) state).l1(stateHost.getState(LoadState.class)));
    c = new TreeMap<>();
    d = (stateHost, stateObj, instantPreview) -> {
      // The cast is done once, outside the task, so the anonymous task can capture an effectively
      // final local.
      TransformSettings state = (TransformSettings) stateObj;
      if (stateHost.hasEvent("LoadState.SOURCE_INFO")) {
        // The source info is applied on the main thread.
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
          @Override
          public void run() {
            state.l1(stateHost.getState(LoadState.class));
          }
        });
      }
    };
  }

  @NonNull
  @Override
  public CallRegistry.CallHandler getInitCall() {
    return d;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
    return b;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
    return a;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
    return c;
  }
}
