/*
 * Marks RoxCropMaskOperation dirty on either of two events, an export start or an aspect change,
 * through matching handlers in synchronyCalls. initCall runs the same test against events the host
 * already has at setup. Main-thread and worker-thread maps stay empty, and all state is static and
 * shared.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class CropMaskCalls implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // Both keys run the same body. Because TreeMap sorts keys, iteration yields the ProgressState
    // key before the TransformSettings one.
    synchronyCalls.put("ProgressState.EXPORT_START", (host, op, force) -> {
      ((RoxCropMaskOperation) op).flagAsDirty();
    });
    synchronyCalls.put("TransformSettings.ASPECT", (host, op, force) -> {
      ((RoxCropMaskOperation) op).flagAsDirty();
    });
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxCropMaskOperation operation = (RoxCropMaskOperation) op;
    // The OR short-circuits, so flagAsDirty runs at most once per init even when both events are
    // present.
    if (host.hasEvent("TransformSettings.ASPECT")
        || host.hasEvent("ProgressState.EXPORT_START")) {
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
