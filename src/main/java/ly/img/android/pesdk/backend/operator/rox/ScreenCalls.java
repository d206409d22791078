package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

/**
 * One key, EditorShowState.PREVIEW_DIRTY, flags the screen operation dirty. The worker and
 * main-thread maps stay empty.
 */
public class ScreenCalls implements e {
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();

  static {
    synchronyCalls.put("EditorShowState.PREVIEW_DIRTY", (host, op, force) -> {
      ((RoxScreenOperation) op).flagAsDirty();
    });
  }

  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall = (host, op, force) -> {
    RoxScreenOperation operation = (RoxScreenOperation) op;
    // Same key as synchronyCalls, so init and later calls flag dirty under one condition. Add any
    // new synchrony key here too.
    if (host.d("EditorShowState.PREVIEW_DIRTY")) {
      operation.flagAsDirty();
    }
  };

  @Override
  @NonNull
  public e.a getInitCall() {
    return initCall;
  }

  @NonNull
  @Override
  public Map<String, e.a> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, e.a> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, e.a> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
