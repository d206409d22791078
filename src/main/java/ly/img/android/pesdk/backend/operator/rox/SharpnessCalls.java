package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

/**
 * Only ColorAdjustmentSettings.SHARPNESS is registered. The worker and main-thread maps stay
 * empty.
 */
public class SharpnessCalls implements e {
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();

  static {
    synchronyCalls.put("ColorAdjustmentSettings.SHARPNESS",
        (host, op, force) -> ((RoxSharpnessOperation) op).flagAsDirty()
    );
  }

  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall = (host, op, force) -> {
    RoxSharpnessOperation operation = (RoxSharpnessOperation) op;
    // Mirrors the synchrony key so init flags dirty under the same condition. A key added in one
    // place but not the other makes them disagree.
    if (host.d("ColorAdjustmentSettings.SHARPNESS")) {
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
