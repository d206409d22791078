package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.f;

public class VideoCompositionCalls implements CallRegistry {
  /**
   * Built once and shared, so every EXPORT_DONE worker call passes this same instance to host.b.
   */
  private static final f.a compositionCall =
      (host, op) -> ((RoxVideoCompositionOperation) op).y();
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();

  static {
    // EXPORT_DONE is also in workerThreadCalls, so this one key triggers w() here and host.b in
    // the worker map.
    synchronyCalls.put("EditorSaveState.EXPORT_DONE", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).w();
    });
    synchronyCalls.put("EditorSaveState.EXPORT_START", (host, op, force) -> {
      final RoxVideoCompositionOperation operation = (RoxVideoCompositionOperation) op;

      // w() runs before A(). Export start is the only key that calls A().
      operation.w();
      operation.A();
    });
    synchronyCalls.put("LoadSettings.SOURCE", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).E();
    });
    synchronyCalls.put("VideoState.REQUEST_NEXT_FRAME", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).z();
    });
    // Seek start and stop, video start and stop, and export done all share this single w() call.
    synchronyCalls.put("VideoState.SEEK_START", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).w();
    });
    synchronyCalls.put("VideoState.SEEK_STOP", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).w();
    });
    synchronyCalls.put("VideoState.VIDEO_START", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).w();
    });
    synchronyCalls.put("VideoState.VIDEO_STOP", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).w();
    });
  }

  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();

  static {
    workerThreadCalls.put("EditorSaveState.EXPORT_DONE", (host, op, force) -> {
      host.b(1000, (RoxVideoCompositionOperation) op, compositionCall);
    });
    workerThreadCalls.put("EditorShowState.RESUME", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).x();
    });
    workerThreadCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", (host, op, force) -> {
      ((RoxVideoCompositionOperation) op).B();
    });
  }

  private static CallRegistry.CallHandler initCall = (host, op, force) -> {
    RoxVideoCompositionOperation operation = (RoxVideoCompositionOperation) op;

    // E() is the same handler as LoadSettings.SOURCE, so init repeats it only when host.d reports
    // that key.
    if (host.hasEvent("LoadSettings.SOURCE")) {
      operation.E();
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
