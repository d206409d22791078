/*
 * Maps events to handlers on a UiStateMenu subscriber so the menu follows editor state. On the
 * main thread, a change of LayerListSettings.SELECTED_LAYER opens the tool for the selected layer,
 * and a change of LoadSettings.SOURCE returns to the main menu; both handlers ignore reverts. The
 * init call checks whether the host already has either event. If so, it hands the same actions to
 * the main thread as LoadSourceTask and SelectedLayerTask, with the source check first. The
 * synchronous and worker-thread maps stay empty.
 */
package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

@SuppressWarnings("WeakerAccess")
public class UiStateMenuCallbacks implements CallRegistry {
  private final static TreeMap<String, CallHandler> synchronyCalls = new TreeMap<String, CallHandler>();

  private final static TreeMap<String, CallHandler> mainThreadCalls = new TreeMap<String, CallHandler>();

  static {
    {
      mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new CallHandler() {
        @Override
        public void execute(StateHost stateHost, Object subscriber, boolean isRevert) {
          UiStateMenu state = (UiStateMenu) subscriber;
          // A revert changes neither the open tool nor the menu, so the handler stops here.
          if (isRevert) {
            return;
          }

          state.openToolForLayer(stateHost.getState(LayerListSettings.class));
        }
      });
    }

    {
      mainThreadCalls.put("LoadSettings.SOURCE", new CallHandler() {
        @Override
        public void execute(StateHost stateHost, Object subscriber, boolean isRevert) {
          UiStateMenu state = (UiStateMenu) subscriber;
          if (isRevert) {
            return;
          }
          state.returnToMainMenu();
        }
      });
    }
  }

  private final static TreeMap<String, CallHandler> workerThreadCalls = new TreeMap<String, CallHandler>();

  /**
   * Uses ThreadUtils.runOnMainThread instead of calling the menu directly, so this work reaches
   * the menu on the main thread, as the main-thread map entries do.
   */
  private static CallHandler initCall = new CallHandler() {
    @Override
    public void execute(StateHost stateHost, Object subscriberUncast, boolean isRevert) {
      UiStateMenu state = (UiStateMenu) subscriberUncast;

      if (stateHost.hasEvent("LoadSettings.SOURCE")) {
        ThreadUtils.runOnMainThread(new LoadSourceTask(state));
      }

      if (stateHost.hasEvent("LayerListSettings.SELECTED_LAYER")) {
        ThreadUtils.runOnMainThread(new SelectedLayerTask(state, stateHost));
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
