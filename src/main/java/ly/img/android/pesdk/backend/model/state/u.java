package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

/**
 * Both synchrony keys map to the same call, so either key re-runs onShowStateChanged on LoadState with the current
 * EditorShowState.
 */
public class u implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> a;
  private static final TreeMap<String, CallRegistry.CallHandler> b;
  private static final TreeMap<String, CallRegistry.CallHandler> c;
  private static CallRegistry.CallHandler d;

  static {
    a = new TreeMap<>();
    a.put("EditorShowState.IS_READY", (stateHost, state, instantPreview) ->
      ((LoadState) state).onShowStateChanged(stateHost.getState(EditorShowState.class)));
    a.put("LoadSettings.SOURCE", (stateHost, state, instantPreview) ->
      ((LoadState) state).onShowStateChanged(stateHost.getState(EditorShowState.class)));
    b = new TreeMap<>();
    c = new TreeMap<>();
    // The init call runs that same call once if stateHost.hasEvent reports either key. No main-thread or
    // worker-thread calls are registered.
    d = (stateHost, state, instantPreview) -> {
      if (stateHost.hasEvent("EditorShowState.IS_READY") ||
        stateHost.hasEvent("LoadSettings.SOURCE")) {
        ((LoadState) state).onShowStateChanged(stateHost.getState(EditorShowState.class));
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
