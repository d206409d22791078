/*
 * Marks RoxSharpnessOperation dirty when the sharpness adjustment key fires, through its one
 * handler in synchronyCalls. initCall flags it at setup if the host already reports that key. The
 * main-thread and worker-thread maps are never filled. All state is static and shared across
 * instances.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class SharpnessCalls implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // The lambda casts op, so a different operation type throws ClassCastException.
    synchronyCalls.put("ColorAdjustmentSettings.SHARPNESS",
        (host, op, force) -> ((RoxSharpnessOperation) op).flagAsDirty()
    );
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxSharpnessOperation operation = (RoxSharpnessOperation) op;
    // Repeats the flag for a sharpness change the host recorded before setup.
    if (host.hasEvent("ColorAdjustmentSettings.SHARPNESS")) {
      operation.flagAsDirty();
    }
  };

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
