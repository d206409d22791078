/*
 * Sends four watermark keys to three methods of RoxWatermarkOperation through synchronyCalls.
 * ALIGNMENT and INSET both call F(), IMAGE calls E() and SIZE calls D(). Unlike the other
 * registries here, no init check replays these keys. initCall only casts. Main-thread and
 * worker-thread maps are empty, and all state is static.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class WatermarkCalls implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // ALIGNMENT shares F() with INSET, so a change to F() affects both keys.
    synchronyCalls.put(
        "WatermarkSettings.ALIGNMENT",
        (host, op, force) -> ((RoxWatermarkOperation) op).F()
    );
    synchronyCalls.put(
        "WatermarkSettings.IMAGE",
        (host, op, force) -> ((RoxWatermarkOperation) op).E()
    );
    synchronyCalls.put(
        "WatermarkSettings.INSET",
        (host, op, force) -> ((RoxWatermarkOperation) op).F()
    );
    // SIZE is the only key that calls D().
    synchronyCalls.put(
        "WatermarkSettings.SIZE",
        (host, op, force) -> ((RoxWatermarkOperation) op).D()
    );
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  /**
   * Apart from the cast, which throws ClassCastException on any other operation type, setup does
   * nothing. A watermark key raised before registration is not applied here.
   */
  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxWatermarkOperation operation = (RoxWatermarkOperation) op;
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
