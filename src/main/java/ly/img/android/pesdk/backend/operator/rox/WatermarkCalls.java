package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

public class WatermarkCalls implements e {
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();

  static {
    // ALIGNMENT and INSET both call F(), IMAGE calls E() and SIZE calls D(), so each key runs
    // exactly one method.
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
    synchronyCalls.put(
        "WatermarkSettings.SIZE",
        (host, op, force) -> ((RoxWatermarkOperation) op).D()
    );
  }

  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  /**
   * Checks no keys, so init only casts op. None of F(), E() or D() runs until a synchrony key
   * fires.
   */
  private static e.a initCall = (host, op, force) -> {
    RoxWatermarkOperation operation = (RoxWatermarkOperation) op;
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
