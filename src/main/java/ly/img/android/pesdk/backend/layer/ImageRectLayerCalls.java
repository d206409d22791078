package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;

/**
 * Only IMAGE_RECT is handled, and it runs in the emitter's thread. The main and worker maps stay
 * empty.
 */
public class ImageRectLayerCalls implements CallRegistry {

  private static final TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallHandler> mainThreadCalls;
  private static final TreeMap<String, CallHandler> workerThreadCalls;
  private static CallHandler initCall;


  static {
    // These calls will always run in the same thread as the event emitter.
    synchronyCalls.put(
      "EditorShowState.IMAGE_RECT",
      (CallHandler) (updateEvent, layer, isDetached) -> ((AbstractSpriteLayer) layer).onImageRectChanged(updateEvent.getState(EditorShowState.class))
    );

    // These calls will always run on the main thread.
    mainThreadCalls = new TreeMap<>();

    // These calls will always run on the worker thread.
    workerThreadCalls = new TreeMap<>();

    // Initializes the layer for each event that is already set.
    initCall = (updateEvent, target, isInit) -> {
      // If IMAGE_RECT is already set at attach time, it is replayed directly, just as
      // synchronyCalls would run it.
      AbstractSpriteLayer layer = (AbstractSpriteLayer) target;
      if (updateEvent.hasEvent("EditorShowState.IMAGE_RECT")) {
        layer.onImageRectChanged(updateEvent.getState(EditorShowState.class));
      }
    };

  }

  @Override
  @NonNull
  public CallHandler getInitCall() {
    return initCall;
  }

  @Override
  @NonNull
  public Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  @NonNull
  public Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  @NonNull
  public Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
