/*
 * Registers the handlers a state host runs for a UiState subscriber, grouped into synchronous,
 * main-thread and worker-thread maps keyed by event name. Only the synchronous map has an entry:
 * on UiStateMenu.TOOL_STACK_CHANGED, the subscriber reselects its menu from the host's
 * UiStateMenu. The init call repeats that step when the host already has the event, so a
 * subscriber that registers late still matches the tool stack.
 */
package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;

public class UiStateCallbacks implements CallRegistry {
  /**
   * Static, so every instance of this registry hands out the same maps, filled once in the static
   * block.
   */
  private final static TreeMap<String, CallHandler> synchronyCalls = new TreeMap<String, CallHandler>();

  static {

    synchronyCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new CallHandler() {
      public void execute(StateHost stateHost, Object subscriberUncast, boolean isRevert) {
        UiState state = (UiState) subscriberUncast;
        // A revert leaves the selected menu as it is.
        if (isRevert) {
          return;
        }

        state.selectMenu(stateHost.getState(UiStateMenu.class));
      }
    });


  }

  private final static TreeMap<String, CallHandler> mainThreadCalls = new TreeMap<String, CallHandler>();


  private final static TreeMap<String, CallHandler> workerThreadCalls = new TreeMap<String, CallHandler>();

  private static CallHandler initCall = new CallHandler() {
    @Override
    public void execute(StateHost stateHost, Object subscriberUncast, boolean isRevert) {
      UiState state = (UiState) subscriberUncast;

      if (stateHost.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
        state.selectMenu(stateHost.getState(UiStateMenu.class));
      }
    }
  };

  @NonNull
  @Override
  public CallHandler getInitCall() {
    return initCall;
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

}
