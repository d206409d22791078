package ly.img.android.pesdk.backend.decoder.sound;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

/**
 * The event calls of {@link AudioCompositionPCMData}: new parts drop the decoded sound.
 */
public class $AudioCompositionPCMData_EventAccessor implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static final CallRegistry.CallHandler initCall = (host, data, isRevert) -> { };

  static {
    workerThreadCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", (host, data, isRevert) -> {
      ((AudioCompositionPCMData) data).invalidate();
    });
  }

  @NonNull
  @Override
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
