/*
 * Marks RoxLayerCombineOperation dirty on five keys from four settings groups: canvas mode,
 * history creation, layer list, layer preview and transformation. Each key gets the same
 * flagAsDirty handler in synchronyCalls. initCall checks all five on the host at setup, so a
 * change made before registration is not lost. The main-thread and worker-thread maps stay empty,
 * and all maps are static and shared.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class LayerCombineCalls implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // Every handler here does the same cast and call. TreeMap keeps these keys in sorted order
    // whatever the order of insertion.
    synchronyCalls.put("EditorShowState.CANVAS_MODE", (host, op, force) -> {
      ((RoxLayerCombineOperation) op).flagAsDirty();
    });
    synchronyCalls.put("HistoryState.HISTORY_CREATED", (host, op, force) -> {
      ((RoxLayerCombineOperation) op).flagAsDirty();
    });
    synchronyCalls.put("LayerListSettings.LAYER_LIST", (host, op, force) -> {
      ((RoxLayerCombineOperation) op).flagAsDirty();
    });
    synchronyCalls.put("LayerListSettings.PREVIEW_DIRTY", (host, op, force) -> {
      ((RoxLayerCombineOperation) op).flagAsDirty();
    });
    synchronyCalls.put("TransformSettings.TRANSFORMATION", (host, op, force) -> {
      ((RoxLayerCombineOperation) op).flagAsDirty();
    });
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxLayerCombineOperation operation = (RoxLayerCombineOperation) op;
    // The OR short-circuits on the first event found, so flagAsDirty runs once at most. This list
    // and the synchronyCalls keys have to match, or a missed key only takes effect when it fires
    // again.
    if (
        host.hasEvent("EditorShowState.CANVAS_MODE")
            || host.hasEvent("HistoryState.HISTORY_CREATED")
            || host.hasEvent("LayerListSettings.LAYER_LIST")
            || host.hasEvent("LayerListSettings.PREVIEW_DIRTY")
            || host.hasEvent("TransformSettings.TRANSFORMATION")) {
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
