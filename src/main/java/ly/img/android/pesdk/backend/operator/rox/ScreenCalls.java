/*
 * Marks RoxScreenOperation dirty on the editor preview-dirty key. The synchronyCalls handler flags
 * it when the event fires, and initCall flags it at setup if the host already reports that event.
 * Main-thread and worker-thread maps are empty. Being static, the maps and init handler are shared
 * by every ScreenCalls instance.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class ScreenCalls implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // The cast needs op to be a RoxScreenOperation, or the call throws ClassCastException.
    synchronyCalls.put("EditorShowState.PREVIEW_DIRTY", (host, op, force) -> {
      ((RoxScreenOperation) op).flagAsDirty();
    });
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxScreenOperation operation = (RoxScreenOperation) op;
    // This init check covers an event raised before the handler was registered.
    if (host.hasEvent("EditorShowState.PREVIEW_DIRTY")) {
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
