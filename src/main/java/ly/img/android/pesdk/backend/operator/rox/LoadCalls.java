package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

public class LoadCalls implements e {
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall;

  static {
    workerThreadCalls.put("EditorShowState.IMAGE_RECT", (host, op, force) -> {
      RoxLoadOperation operation = (RoxLoadOperation) op;
      // When force is true the handler returns before f(), so f() runs only on unforced calls.
      if (force) {
        return;
      }
      operation.f();
    });
  }

  static {
    // Only the cast happens here. Init runs nothing, but it still fails when op is not a
    // RoxLoadOperation.
    initCall = (host, op, force) -> {
      RoxLoadOperation operation = (RoxLoadOperation) op;
    };
  }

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
