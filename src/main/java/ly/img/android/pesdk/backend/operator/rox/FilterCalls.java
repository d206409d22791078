package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

public class FilterCalls implements e {
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();

  static {
    // FILTER and INTENSITY share one effect, so a change to either flags the operation dirty.
    synchronyCalls.put("FilterSettings.FILTER", (host, op, force) -> {
      ((RoxFilterOperation) op).flagAsDirty();
    });
    synchronyCalls.put("FilterSettings.INTENSITY", (host, op, force) -> {
      ((RoxFilterOperation) op).flagAsDirty();
    });
  }

  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall = (host, op, force) -> {
    RoxFilterOperation operation = (RoxFilterOperation) op;
    // Matches both synchrony keys. flagAsDirty is called only once even when both keys are
    // reported.
    if (host.d("FilterSettings.FILTER")
        || host.d("FilterSettings.INTENSITY")) {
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
