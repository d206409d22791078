/*
 * Marks RoxFilterOperation dirty when the filter choice or its intensity changes. Each key has its
 * own identical handler in synchronyCalls, and initCall checks both keys on the host at setup. No
 * main-thread or worker-thread handlers are registered. All maps are static and shared by every
 * instance.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class FilterCalls implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // Both keys call flagAsDirty the same way, so a new filter key needs a handler here and a
    // matching term in the init condition.
    synchronyCalls.put("FilterSettings.FILTER", (host, op, force) -> {
      ((RoxFilterOperation) op).flagAsDirty();
    });
    synchronyCalls.put("FilterSettings.INTENSITY", (host, op, force) -> {
      ((RoxFilterOperation) op).flagAsDirty();
    });
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxFilterOperation operation = (RoxFilterOperation) op;
    // The OR stops at the first key found. Either event alone is enough to mark the operation
    // dirty once.
    if (host.hasEvent("FilterSettings.FILTER")
        || host.hasEvent("FilterSettings.INTENSITY")) {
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
