/*
 * Routes state events by name to TransformUILayer. EditorShowState.TRANSFORMATION runs applyState
 * in the emitting thread, and TransformSettings.ASPECT and ROTATION run onAspectChanged and
 * onRotationChanged on the main thread; the worker-thread map is empty. All maps and the init
 * handler are static, so every instance returns the same objects. initCall replays these reactions
 * for events the update already holds, posting the main-thread ones as TransformAspectTask and
 * TransformRotationTask.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class TransformUILayerCalls implements CallRegistry {

  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls;
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls;
  private static CallRegistry.CallHandler initCall;


  static {
    // These calls will always run in the same thread as the event emitter.
    synchronyCalls.put(
      "EditorShowState.TRANSFORMATION",
      (CallRegistry.CallHandler) (updateEvent, layer, isDetached) -> ((TransformUILayer) layer).applyState(updateEvent.getState(EditorShowState.class))
    );

    // These calls will always run on the main thread.
    mainThreadCalls = new TreeMap<>();
    // Event names are TreeMap keys, so a second put with the same name would replace this handler.
    mainThreadCalls.put(
      "TransformSettings.ASPECT",
      (CallRegistry.CallHandler) (updateEvent, layer, isDetached) -> ((TransformUILayer) layer).onAspectChanged()
    );
    mainThreadCalls.put(
      "TransformSettings.ROTATION",
      (CallRegistry.CallHandler) (updateEvent, layer, isDetached) -> ((TransformUILayer) layer).onRotationChanged()
    );

    // These calls will always run on the worker thread.
    workerThreadCalls = new TreeMap<>();

    // Initializes the layer for each event that is already set.
    initCall = (updateEvent, target, isInit) -> {
      // The target is cast without a check, so a target of any other type fails with
      // ClassCastException.
      TransformUILayer layer = (TransformUILayer) target;
      // applyState runs directly in the calling thread, before either main-thread task is posted.
      if (updateEvent.hasEvent("EditorShowState.TRANSFORMATION")) {
        layer.applyState(updateEvent.getState(EditorShowState.class));
      }
      // Each present event posts its own task, so an update holding both events queues an aspect
      // refit and a redraw.
      if (updateEvent.hasEvent("TransformSettings.ASPECT")) {
        ThreadUtils.runOnMainThread(new TransformAspectTask(layer));
      }
      if (updateEvent.hasEvent("TransformSettings.ROTATION")) {
        ThreadUtils.runOnMainThread(new TransformRotationTask(layer));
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
