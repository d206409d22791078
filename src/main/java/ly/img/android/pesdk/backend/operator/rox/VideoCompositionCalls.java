package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;

public class VideoCompositionCalls implements CallRegistry {
  /**
   * Built once and shared, so every EXPORT_DONE worker call passes this same instance to host.postDelayed.
   */
  private static final StateHost.Callback compositionCall =
      (host, op) -> ((RoxVideoCompositionOperation) op).onStart();
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // EXPORT_DONE is also in workerThreadCalls, so this one key triggers refreshAudioState() here and host.postDelayed in
    // the worker map.
    synchronyCalls.put("EditorSaveState.EXPORT_DONE", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).refreshAudioState();
    });
    synchronyCalls.put("EditorSaveState.EXPORT_START", (host, op, force) -> {
      final RoxVideoCompositionOperation operation = (RoxVideoCompositionOperation) op;

      // refreshAudioState() runs before reset(). Export start is the only key that calls reset().
      operation.refreshAudioState();
      operation.reset();
    });
    synchronyCalls.put("LoadSettings.SOURCE", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).clearBuffers();
    });
    synchronyCalls.put("VideoState.REQUEST_NEXT_FRAME", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).advanceFrame();
    });
    // Seek start and stop, video start and stop, and export done all share this single refreshAudioState() call.
    synchronyCalls.put("VideoState.SEEK_START", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).refreshAudioState();
    });
    synchronyCalls.put("VideoState.SEEK_STOP", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).refreshAudioState();
    });
    synchronyCalls.put("VideoState.VIDEO_START", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).refreshAudioState();
    });
    synchronyCalls.put("VideoState.VIDEO_STOP", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).refreshAudioState();
    });
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();

  static {
    workerThreadCalls.put("EditorSaveState.EXPORT_DONE", (host, op, force) -> {
      host.postDelayed(1000, (RoxVideoCompositionOperation) op, compositionCall);
    });
    workerThreadCalls.put("EditorShowState.RESUME", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).reattachSource();
    });
    workerThreadCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).seekToStart();
    });
  }

  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxVideoCompositionOperation operation = (RoxVideoCompositionOperation) op;

    // clearBuffers() is the same handler as LoadSettings.SOURCE, so init repeats it only when host.hasEvent reports
    // that key.
    if (host.hasEvent("LoadSettings.SOURCE")) {
      operation.clearBuffers();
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
