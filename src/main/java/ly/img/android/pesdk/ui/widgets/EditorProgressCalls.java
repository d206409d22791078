/*
 * Routes progress events to an EditorRootView. Export start and finish go to onExportStateChanged,
 * and loading start and finish go to onLoadingStateChanged, each with the current ProgressState
 * read from the state handler. The tables are static, filled once when the class loads, and shared
 * by every instance. Only the main-thread table gets entries, so the synchrony and worker tables
 * stay empty. For events already pending when the view is bound, the init call posts one task per
 * event group to the main thread instead of calling the view directly.
 */
package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class EditorProgressCalls implements CallRegistry {

  private static final TreeMap<String, CallHandler> synchronyCalls =
          new TreeMap<>();

  private static final TreeMap<String, CallHandler> mainThreadCalls =
          new TreeMap<>();

  private static final TreeMap<String, CallHandler> workerThreadCalls =
          new TreeMap<>();

  /**
   * Assigned in the static block below, so getInitCall returns a non-null handler once the class
   * has loaded.
   */
  private static CallHandler initCall;

  static {

    mainThreadCalls.put("ProgressState.EXPORT_FINISH", (stateHandler, object, isUiAttached) -> {
      ((EditorRootView) object).onExportStateChanged(stateHandler.getState(ProgressState.class));
    });

    mainThreadCalls.put("ProgressState.EXPORT_START", (stateHandler, object, isUiAttached) -> {
      ((EditorRootView) object).onExportStateChanged(stateHandler.getState(ProgressState.class));
    });

    mainThreadCalls.put("ProgressState.LOADING_FINISH", (stateHandler, object, isUiAttached) -> {
      ((EditorRootView) object).onLoadingStateChanged(stateHandler.getState(ProgressState.class));
    });

    mainThreadCalls.put("ProgressState.LOADING_START", (stateHandler, object, isUiAttached) -> {
      ((EditorRootView) object).onLoadingStateChanged(stateHandler.getState(ProgressState.class));
    });

    initCall = (stateHandler, object, isUiAttached) -> {
      EditorRootView instance = (EditorRootView) object;

      // Start and finish share one task, so if both are pending the view is updated only once, and
      // the task reads whatever ProgressState holds when it runs.
      if (stateHandler.hasEvent("ProgressState.EXPORT_START")
              || stateHandler.hasEvent("ProgressState.EXPORT_FINISH")) {
        ThreadUtils.runOnMainThread(new EditorProgressExportTask(instance, stateHandler));
      }
      if (stateHandler.hasEvent("ProgressState.LOADING_START")
              || stateHandler.hasEvent("ProgressState.LOADING_FINISH")) {
        ThreadUtils.runOnMainThread(new EditorProgressLoadingTask(instance, stateHandler));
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
