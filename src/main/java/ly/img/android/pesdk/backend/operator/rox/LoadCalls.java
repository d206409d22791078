/*
 * Has RoxLoadOperation load its source when the image-rect event arrives, through the
 * worker-thread map, not synchronyCalls. A true force flag skips the load. synchronyCalls and
 * mainThreadCalls stay empty. initCall only casts its operation and checks nothing.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class LoadCalls implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall;

  static {
    // Example: a call with force false runs loadSource(), while the same call with force true
    // returns before loading.
    workerThreadCalls.put("EditorShowState.IMAGE_RECT", (host, op, force) -> {
      RoxLoadOperation operation = (RoxLoadOperation) op;
      if (force) {
        return;
      }
      operation.loadSource();
    });
  }

  static {
    // Only the cast runs here; a non-RoxLoadOperation op throws ClassCastException.
    initCall = (host, op, force) -> {
      RoxLoadOperation operation = (RoxLoadOperation) op;
    };
  }

  @Override
  @NonNull
  public CallRegistry.CallHandler getInitCall() {
    return initCall;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
