package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Routes each state event name to a TransformUILayer callback on the thread named by its map.
 */
public class TransformUILayerCalls implements e {

  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> mainThreadCalls;
  private static final TreeMap<String, e.a> workerThreadCalls;
  private static e.a initCall;


  static {
    // These calls will always run in the same thread as the event emitter.
    synchronyCalls.put(
      "EditorShowState.TRANSFORMATION",
      (e.a) (updateEvent, layer, isDetached) -> ((TransformUILayer) layer).u(updateEvent.c(EditorShowState.class))
    );

    // These calls will always run on the main thread.
    mainThreadCalls = new TreeMap<>();
    // Aspect and rotation handlers run only on the main thread.
    mainThreadCalls.put(
      "TransformSettings.ASPECT",
      (e.a) (updateEvent, layer, isDetached) -> ((TransformUILayer) layer).onAspectChanged()
    );
    mainThreadCalls.put(
      "TransformSettings.ROTATION",
      (e.a) (updateEvent, layer, isDetached) -> ((TransformUILayer) layer).onRotationChanged()
    );

    // These calls will always run on the worker thread.
    workerThreadCalls = new TreeMap<>();

    // Initializes the layer for each event that is already set.
    initCall = (updateEvent, target, isInit) -> {
      // Replays events that are already set when the layer attaches. TRANSFORMATION runs inline as
      // in synchronyCalls. Aspect and rotation are posted to the main thread, matching
      // mainThreadCalls.
      TransformUILayer layer = (TransformUILayer) target;
      if (updateEvent.d("EditorShowState.TRANSFORMATION")) {
        layer.u(updateEvent.c(EditorShowState.class));
      }
      if (updateEvent.d("TransformSettings.ASPECT")) {
        ThreadUtils.runOnMainThread(new TransformAspectTask(layer));
      }
      if (updateEvent.d("TransformSettings.ROTATION")) {
        ThreadUtils.runOnMainThread(new TransformRotationTask(layer));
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
