package ly.img.android.pesdk.ui.viewholder;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

import ly.img.android.pesdk.backend.model.CallRegistry;

/**
 * The event calls of the OverlayViewHolder, as the UI's event table names them. The holder reacts to no
 * state event (it shows what its item holds when bound), so every map is empty and the first call
 * does nothing.
 */
public class j implements CallRegistry {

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
