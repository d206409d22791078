package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

public class ClarityCalls implements e {
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();

  static {
    // Only ColorAdjustmentSettings.CLARITY is registered. The worker and main-thread maps stay
    // empty.
    synchronyCalls.put("ColorAdjustmentSettings.CLARITY",
        (host, op, force) -> ((RoxClarityOperation) op).flagAsDirty()
    );
  }

  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall = (host, op, force) -> {
    RoxClarityOperation operation = (RoxClarityOperation) op;
    // Mirrors the synchrony key so init flags dirty under the same condition. A key added in only
    // one place makes them disagree.
    if (host.d("ColorAdjustmentSettings.CLARITY")) {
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
