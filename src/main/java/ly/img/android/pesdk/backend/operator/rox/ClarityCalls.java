/*
 * Makes RoxClarityOperation react to the clarity adjustment key. The synchronyCalls handler marks
 * the operation dirty whenever that key fires, and initCall marks it dirty at setup if the host
 * already holds the event. The main-thread and worker-thread maps are left empty. Because
 * everything is static, all instances share one registry.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class ClarityCalls implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // The lambda casts op to RoxClarityOperation; a different operation type makes it throw
    // ClassCastException.
    synchronyCalls.put("ColorAdjustmentSettings.CLARITY",
        (host, op, force) -> ((RoxClarityOperation) op).flagAsDirty()
    );
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxClarityOperation operation = (RoxClarityOperation) op;
    // Without this check, a clarity change that happened before setup would not mark the operation
    // dirty.
    if (host.hasEvent("ColorAdjustmentSettings.CLARITY")) {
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
