package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.e;

public class CropMaskCalls implements e {
  private static final TreeMap<String, e.a> synchronyCalls = new TreeMap<>();

  static {
    // The export key here is ProgressState.EXPORT_START, not the EditorSaveState.EXPORT_START used
    // by the video composition calls.
    synchronyCalls.put("ProgressState.EXPORT_START", (host, op, force) -> {
      ((RoxCropMaskOperation) op).flagAsDirty();
    });
    synchronyCalls.put("TransformSettings.ASPECT", (host, op, force) -> {
      ((RoxCropMaskOperation) op).flagAsDirty();
    });
  }

  private static final TreeMap<String, e.a> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, e.a> workerThreadCalls = new TreeMap<>();
  private static e.a initCall = (host, op, force) -> {
    RoxCropMaskOperation operation = (RoxCropMaskOperation) op;
    // Same two keys as synchronyCalls. Either one flags dirty, and the || skips the second check
    // once the first is true.
    if (host.d("TransformSettings.ASPECT")
        || host.d("ProgressState.EXPORT_START")) {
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
