package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Routes state event names to FocusUILayer callbacks by thread.
 */
public class FocusUILayerCalls implements CallRegistry {

  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls;
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls;
  private static CallRegistry.CallHandler initCall;


  static {
    // These calls will always run in the same thread as the event emitter.
    synchronyCalls.put(
      "EditorShowState.TRANSFORMATION",
      (CallRegistry.CallHandler) (updateEvent, layer, isDetached) -> ((FocusUILayer) layer).applyState(updateEvent.getState(EditorShowState.class))
    );

    // These calls will always run on the main thread.
    mainThreadCalls = new TreeMap<>();
    mainThreadCalls.put(
      "FocusSettings.GRADIENT_RADIUS",
      (CallRegistry.CallHandler) (updateEvent, layer, isDetached) -> ((FocusUILayer) layer).onFocusChanged()
    );
    mainThreadCalls.put(
      "FocusSettings.INTENSITY",
      (CallRegistry.CallHandler) (updateEvent, layer, isDetached) -> ((FocusUILayer) layer).onIntensityChanged()
    );
    mainThreadCalls.put(
      "FocusSettings.MODE",
      (CallRegistry.CallHandler) (updateEvent, layer, isDetached) -> ((FocusUILayer) layer).onModeChanged()
    );
    // POSITION uses the same onFocusChanged() handler as GRADIENT_RADIUS.
    mainThreadCalls.put(
      "FocusSettings.POSITION",
      (CallRegistry.CallHandler) (updateEvent, layer, isDetached) -> ((FocusUILayer) layer).onFocusChanged()
    );

    // These calls will always run on the worker thread.
    workerThreadCalls = new TreeMap<>();

    // Initializes the layer for each event that is already set.
    initCall = (updateEvent, target, isInit) -> {
      // Replays events that are already set at attach. TRANSFORMATION runs inline, and the rest
      // are posted to the main thread like their mainThreadCalls entries.
      FocusUILayer layer = (FocusUILayer) target;
      if (updateEvent.hasEvent("EditorShowState.TRANSFORMATION")) {
        layer.applyState(updateEvent.getState(EditorShowState.class));
      }
      if (updateEvent.hasEvent("FocusSettings.MODE")) {
        ThreadUtils.runOnMainThread(new FocusModeTask(layer));
      }
      // Both events map to onFocusChanged(), so a single task covers either or both.
      if (updateEvent.hasEvent("FocusSettings.GRADIENT_RADIUS") || updateEvent.hasEvent("FocusSettings.POSITION")) {
        ThreadUtils.runOnMainThread(new FocusRadiusTask(layer));
      }
      if (updateEvent.hasEvent("FocusSettings.INTENSITY")) {
        ThreadUtils.runOnMainThread(new FocusIntensityTask(layer));
      }
    };
  }

  @Override
  @NonNull
  public CallRegistry.CallHandler getInitCall() {
    return initCall;
  }

  @Override
  @NonNull
  public Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  @NonNull
  public Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  @NonNull
  public Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
