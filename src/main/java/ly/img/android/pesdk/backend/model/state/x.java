package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;
import ly.img.android.pesdk.utils.ThreadUtils;

public class x implements e {
  private static final TreeMap<String, e.a> a;
  private static final TreeMap<String, e.a> b;
  private static final TreeMap<String, e.a> c;
  private static e.a d;

  static {
    a = new TreeMap<>();
    b = new TreeMap<>();
    // This is the only registered call. TransformSettings has no synchrony or worker-thread
    // entries.
    b.put("LoadState.SOURCE_INFO", (stateHost, state, instantPreview) ->
      ((TransformSettings) state).l1(stateHost.c(LoadState.class)));
    c = new TreeMap<>();
    // The init call mirrors the main-thread entry. It posts the same l1 call through ThreadUtils
    // instead of calling it in place, so the init path also runs it on the main thread.
    d = (stateHost, stateObj, instantPreview) -> {
      TransformSettings state = (TransformSettings) stateObj;
      if (stateHost.d("LoadState.SOURCE_INFO")) {
        // The source info is applied on the main thread.
        ThreadUtils.runOnMainThread(new ThreadUtils.b() {
          @Override
          public void run() {
            state.l1(stateHost.c(LoadState.class));
          }
        });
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
