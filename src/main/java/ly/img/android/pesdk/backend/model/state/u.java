package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

/**
 * Both synchrony keys map to the same call, so either key re-runs M on LoadState with the current
 * EditorShowState.
 */
public class u implements e {
  private static final TreeMap<String, e.a> a;
  private static final TreeMap<String, e.a> b;
  private static final TreeMap<String, e.a> c;
  private static e.a d;

  static {
    a = new TreeMap<>();
    a.put("EditorShowState.IS_READY", (stateHost, state, instantPreview) ->
      ((LoadState) state).M(stateHost.c(EditorShowState.class)));
    a.put("LoadSettings.SOURCE", (stateHost, state, instantPreview) ->
      ((LoadState) state).M(stateHost.c(EditorShowState.class)));
    b = new TreeMap<>();
    c = new TreeMap<>();
    // The init call runs that same call once if stateHost.d reports either key. No main-thread or
    // worker-thread calls are registered.
    d = (stateHost, state, instantPreview) -> {
      if (stateHost.d("EditorShowState.IS_READY") ||
        stateHost.d("LoadSettings.SOURCE")) {
        ((LoadState) state).M(stateHost.c(EditorShowState.class));
      }
    };
  }

  @NonNull
  @Override
  public e.a getInitCall() {
    return d;
  }

  @NonNull
  @Override
  public Map<String, e.a> getMainThreadCalls() {
    return b;
  }

  @NonNull
  @Override
  public Map<String, e.a> getSynchronyCalls() {
    return a;
  }

  @NonNull
  @Override
  public Map<String, e.a> getWorkerThreadCalls() {
    return c;
  }
}
