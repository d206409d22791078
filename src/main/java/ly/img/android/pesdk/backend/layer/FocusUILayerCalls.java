package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Routes state event names to FocusUILayer callbacks by thread.
 */
public class FocusUILayerCalls implements e {

  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> mainThreadCalls;
  private static final TreeMap<String, e.a> workerThreadCalls;
  private static e.a initCall;


  static {
    // These calls will always run in the same thread as the event emitter.
    synchronyCalls.put(
      "EditorShowState.TRANSFORMATION",
      (e.a) (updateEvent, layer, isDetached) -> ((FocusUILayer) layer).u(updateEvent.c(EditorShowState.class))
    );

    // These calls will always run on the main thread.
    mainThreadCalls = new TreeMap<>();
    mainThreadCalls.put(
      "FocusSettings.GRADIENT_RADIUS",
      (e.a) (updateEvent, layer, isDetached) -> ((FocusUILayer) layer).D()
    );
    mainThreadCalls.put(
      "FocusSettings.INTENSITY",
      (e.a) (updateEvent, layer, isDetached) -> ((FocusUILayer) layer).E()
    );
    mainThreadCalls.put(
      "FocusSettings.MODE",
      (e.a) (updateEvent, layer, isDetached) -> ((FocusUILayer) layer).F()
    );
    // POSITION uses the same D() handler as GRADIENT_RADIUS.
    mainThreadCalls.put(
      "FocusSettings.POSITION",
      (e.a) (updateEvent, layer, isDetached) -> ((FocusUILayer) layer).D()
    );

    // These calls will always run on the worker thread.
    workerThreadCalls = new TreeMap<>();

    // Initializes the layer for each event that is already set.
    initCall = (updateEvent, target, isInit) -> {
      // Replays events that are already set at attach. TRANSFORMATION runs inline, and the rest
      // are posted to the main thread like their mainThreadCalls entries.
      FocusUILayer layer = (FocusUILayer) target;
      if (updateEvent.d("EditorShowState.TRANSFORMATION")) {
        layer.u(updateEvent.c(EditorShowState.class));
      }
      if (updateEvent.d("FocusSettings.MODE")) {
        ThreadUtils.runOnMainThread(new FocusModeTask(layer));
      }
      // Both events map to D(), so a single task covers either or both.
      if (updateEvent.d("FocusSettings.GRADIENT_RADIUS") || updateEvent.d("FocusSettings.POSITION")) {
        ThreadUtils.runOnMainThread(new FocusRadiusTask(layer));
      }
      if (updateEvent.d("FocusSettings.INTENSITY")) {
        ThreadUtils.runOnMainThread(new FocusIntensityTask(layer));
      }
    };
  }

  @Override
  @NonNull
  public e.a getInitCall() {
    return initCall;
  }

  @Override
  @NonNull
  public Map<String, e.a> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  @NonNull
  public Map<String, e.a> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  @NonNull
  public Map<String, e.a> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
