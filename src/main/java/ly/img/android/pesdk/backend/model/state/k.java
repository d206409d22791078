package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

import ly.img.android.pesdk.backend.model.CallRegistry;

/**
 * The event calls of the FrameSettings, as the frame layer's event table names them. The settings
 * react to no state event (the frame layer follows their changes), so every map is empty and the first call
 * does nothing.
 */
public class k implements CallRegistry {

  private static final CallHandler initCall = (stateHandler, object, isRevert) -> {
  };

  @NonNull
  @Override
  public CallHandler getInitCall() {
    return initCall;
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getMainThreadCalls() {
    return Collections.emptyMap();
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getSynchronyCalls() {
    return Collections.emptyMap();
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getWorkerThreadCalls() {
    return Collections.emptyMap();
  }
}
