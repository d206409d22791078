package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

public class FocusCalls implements e {
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();

  static {
    // All four focus keys lead to flagAsDirty. The TreeMap holds them in sorted key order, not in
    // the order of these puts.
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

  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall = (host, op, force) -> {
    RoxFocusOperation operation = (RoxFocusOperation) op;
    // Checks the same four keys in a different order. Because || stops at the first true one, the
    // order changes only which host.d calls run, not whether flagAsDirty is called.
    if (host.d("FocusSettings.GRADIENT_RADIUS")
        || host.d("FocusSettings.INTENSITY")
        || host.d("FocusSettings.POSITION")
        || host.d("FocusSettings.MODE")) {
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
