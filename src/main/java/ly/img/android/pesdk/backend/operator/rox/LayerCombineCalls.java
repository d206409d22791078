package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

/**
 * Routes five state keys to the same flagAsDirty on the RoxLayerCombineOperation. Every handler
 * casts op, so registering this with another operation type throws ClassCastException.
 */
public class LayerCombineCalls implements e {
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();

  static {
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

  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  /**
   * Keep this key list equal to synchronyCalls. The || stops at the first true key, so flagAsDirty
   * runs at most once however many keys match.
   */
  private static e.a initCall = (host, op, force) -> {
    RoxLayerCombineOperation operation = (RoxLayerCombineOperation) op;
    if (
        host.d("EditorShowState.CANVAS_MODE")
            || host.d("HistoryState.HISTORY_CREATED")
            || host.d("LayerListSettings.LAYER_LIST")
            || host.d("LayerListSettings.PREVIEW_DIRTY")
            || host.d("TransformSettings.TRANSFORMATION")) {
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
    // Returns the shared static map itself, so a change made through it affects every instance.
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
