package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

public class AdjustCalls implements e {
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();

  static {
    // Only ColorAdjustmentSettings.PREVIEW_DIRTY is registered. The worker and main-thread maps
    // stay empty.
    synchronyCalls.put("ColorAdjustmentSettings.PREVIEW_DIRTY", (host, op, force) -> {
      ((RoxAdjustOperation) op).flagAsDirty();
    });
  }

  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall = (host, op, force) -> {
    RoxAdjustOperation operation = (RoxAdjustOperation) op;
    // Same key as synchronyCalls, so init flags dirty under the same condition. Keep both places
    // in step when adding keys.
    if (host.d("ColorAdjustmentSettings.PREVIEW_DIRTY")) {
      operation.flagAsDirty();
    }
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
