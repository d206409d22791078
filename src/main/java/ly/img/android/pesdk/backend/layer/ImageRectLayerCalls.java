package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;
import ly.img.android.pesdk.backend.model.state.EditorShowState;

/**
 * Only IMAGE_RECT is handled, and it runs in the emitter's thread. The main and worker maps stay
 * empty.
 */
public class ImageRectLayerCalls implements e {

  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> mainThreadCalls;
  private static final TreeMap<String, e.a> workerThreadCalls;
  private static e.a initCall;


  static {
    // These calls will always run in the same thread as the event emitter.
    synchronyCalls.put(
      "EditorShowState.IMAGE_RECT",
      (e.a) (updateEvent, layer, isDetached) -> ((W) layer).B(updateEvent.c(EditorShowState.class))
    );

    // These calls will always run on the main thread.
    mainThreadCalls = new TreeMap<>();

    // These calls will always run on the worker thread.
    workerThreadCalls = new TreeMap<>();

    // Initializes the layer for each event that is already set.
    initCall = (updateEvent, target, isInit) -> {
      // If IMAGE_RECT is already set at attach time, it is replayed directly, just as
      // synchronyCalls would run it.
      W layer = (W) target;
      if (updateEvent.d("EditorShowState.IMAGE_RECT")) {
        layer.B(updateEvent.c(EditorShowState.class));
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
