/*
 * Forwards tool stack changes to a ToolContainer as the current UiStateMenu. This happens either
 * through the main-thread table for live events or through the init call, which posts a
 * ToolContainerStackTask when the event is already pending. The tables are static, filled at class
 * load and shared; only the main-thread one has an entry.
 */
package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

public class ToolContainerCalls implements CallRegistry {

  private static final TreeMap<String, CallHandler> synchronyCalls =
          new TreeMap<>();

  private static final TreeMap<String, CallHandler> mainThreadCalls =
          new TreeMap<>();

  private static final TreeMap<String, CallHandler> workerThreadCalls =
          new TreeMap<>();

  private static CallHandler initCall;

  static {

    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (stateHandler, object, isUiAttached) -> {
      ToolContainer instance = (ToolContainer) object;

      // The live handler acts only when isUiAttached is false; when it is true it returns without
      // touching the container. The init path makes no such check.
      if (isUiAttached) {
        return;
      }

      instance.onToolStackChanged(stateHandler.getState(UiStateMenu.class));
    });

    initCall = (stateHandler, object, isUiAttached) -> {
      ToolContainer instance = (ToolContainer) object;

      if (stateHandler.hasEvent("UiStateMenu.TOOL_STACK_CHANGED")) {
        ThreadUtils.runOnMainThread(new ToolContainerStackTask(instance, stateHandler));
      }
    };
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @NonNull
  @Override
  public CallHandler getInitCall() {
    return initCall;
  }
}
