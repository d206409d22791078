package ly.img.android.pesdk.backend.decoder.sound;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

/**
 * The event calls of {@link AudioSourcePlayer}: after a seek the sound goes on from the new time.
 */
public class $AudioSourcePlayer_EventAccessor implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static final CallRegistry.CallHandler initCall = (host, data, isRevert) -> { };

  static {
    synchronyCalls.put("VideoState.SEEK_STOP", (host, data, isRevert) -> {
      ((AudioSourcePlayer) data).syncToVideoTime();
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
