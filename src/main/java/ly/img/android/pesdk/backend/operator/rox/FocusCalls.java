/*
 * Marks RoxFocusOperation dirty whenever any of four focus keys changes: gradient radius,
 * intensity, mode or position. Each key maps to an identical handler in synchronyCalls. At setup,
 * initCall checks the same four keys on the host and flags the operation once if any is present.
 * Main-thread and worker-thread maps are empty, and all state is static.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class FocusCalls implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // The keys are inserted alphabetically here, matching TreeMap's sorted order, but insertion
    // order has no effect on iteration.
    synchronyCalls.put("FocusSettings.GRADIENT_RADIUS", (host, op, force) -> {
      ((RoxFocusOperation) op).flagAsDirty();
    });
    synchronyCalls.put("FocusSettings.INTENSITY", (host, op, force) -> {
      ((RoxFocusOperation) op).flagAsDirty();
    });
    synchronyCalls.put("FocusSettings.MODE", (host, op, force) -> {
      ((RoxFocusOperation) op).flagAsDirty();
    });
    synchronyCalls.put("FocusSettings.POSITION", (host, op, force) -> {
      ((RoxFocusOperation) op).flagAsDirty();
    });
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxFocusOperation operation = (RoxFocusOperation) op;
    // The init test lists the keys in a different order than the map, which changes nothing
    // because the OR only needs one match. Adding a key means updating both this test and the map.
    if (host.hasEvent("FocusSettings.GRADIENT_RADIUS")
        || host.hasEvent("FocusSettings.INTENSITY")
        || host.hasEvent("FocusSettings.POSITION")
        || host.hasEvent("FocusSettings.MODE")) {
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
