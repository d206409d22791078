/*
 * Ties one event key to RoxAdjustOperation. When that event arrives, its handler in synchronyCalls
 * marks the operation dirty, and initCall does the same at setup if the host already reports the
 * event. The main-thread and worker-thread maps stay empty. All maps and the init handler are
 * static, so every AdjustCalls instance returns the very same objects.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class AdjustCalls implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // The cast requires op to be a RoxAdjustOperation, or the handler throws ClassCastException.
    synchronyCalls.put("ColorAdjustmentSettings.PREVIEW_DIRTY", (host, op, force) -> {
      ((RoxAdjustOperation) op).flagAsDirty();
    });
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxAdjustOperation operation = (RoxAdjustOperation) op;
    // Repeats the check the synchrony handler makes, so an event raised before registration still
    // leaves the operation dirty.
    if (host.hasEvent("ColorAdjustmentSettings.PREVIEW_DIRTY")) {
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
    // Returns the static map itself rather than a copy, so a put on it is seen by every instance.
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
