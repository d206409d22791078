/*
 * Registers which TextDesignLayoutToolPanel method runs on which state event. A
 * "TextDesignLayerSettings.CONFIG" event calls setSelection synchronously, and no calls are
 * registered for the main or worker thread.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;

public class TextDesignLayoutCalls implements CallRegistry {

  private static final TreeMap<String, CallHandler> synchronyCalls = new TreeMap<>();

  static {
    synchronyCalls.put("TextDesignLayerSettings.CONFIG",
      (testState, testObject, placing) -> ((TextDesignLayoutToolPanel) testObject)
        .setSelection());
  }

  private static final TreeMap<String, CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallHandler> workerThreadCalls = new TreeMap<>();

  /**
   * Runs at setup, so a config event already recorded in the state still updates the selection, as
   * the synchronous handler would.
   */
  private static CallHandler initCall = (testState, testObject, placing) -> {
    TextDesignLayoutToolPanel testInstance = (TextDesignLayoutToolPanel) testObject;

    if (testState.hasEvent("TextDesignLayerSettings.CONFIG")) {
      testInstance.setSelection();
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
