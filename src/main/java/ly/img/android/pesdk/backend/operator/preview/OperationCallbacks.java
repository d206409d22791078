/*
 * Maps settings event names to handlers that mark a filter operation dirty. All the tables are
 * static, so every instance returns the same maps. The two synchronous entries and initCall cast
 * the operation to GlFilterOperation, so any other operation type throws ClassCastException. The
 * main-thread and worker maps stay empty. initCall checks the change set for either filter event.
 */
package ly.img.android.pesdk.backend.operator.preview;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class OperationCallbacks implements CallRegistry {
  /**
   * TreeMap keeps the event names in sorted order.
   */
  private static final TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallHandler> mainThreadCalls;
  private static final TreeMap<String, CallHandler> workerThreadCalls;
  private static CallHandler initCall;

  static {
    // Any change of filter or intensity forces a redraw on the next execute.
    synchronyCalls.put("FilterSettings.FILTER", (changes, operation, flag) -> {
      GlFilterOperation filterOperation = (GlFilterOperation) operation;
      filterOperation.flagAsDirty();
    });

    synchronyCalls.put("FilterSettings.INTENSITY", (changes, operation, flag) -> {
      GlFilterOperation filterOperation = (GlFilterOperation) operation;
      filterOperation.flagAsDirty();
    });

    mainThreadCalls = new TreeMap<>();
    workerThreadCalls = new TreeMap<>();

    // Marks the operation dirty only when the change set holds the filter or intensity event.
    initCall = (changes, operation, flag) -> {
      GlFilterOperation filterOperation = (GlFilterOperation) operation;
      if (changes.hasEvent("FilterSettings.FILTER")
          || changes.hasEvent("FilterSettings.INTENSITY")) {
        filterOperation.flagAsDirty();
      }
    };
  }

  @NonNull
  @Override
  public CallHandler getInitCall() {
    return initCall;
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
