/*
 * Routes progress events to a ProgressView. Start and finish of both export and loading go to
 * onStateChanged, while EXPORT_PROGRESS goes to onProgressChanged, each with the current
 * ProgressState. The static tables are filled once at class load and shared by all instances, and
 * only the main-thread table gets entries. For events already pending at binding time, the init
 * call posts tasks to the main thread instead: at most one state task and one progress task per
 * call.
 */
package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class ProgressViewCalls implements CallRegistry {

  private static final TreeMap<String, CallHandler> synchronyCalls =
          new TreeMap<>();

  private static final TreeMap<String, CallHandler> mainThreadCalls =
          new TreeMap<>();

  private static final TreeMap<String, CallHandler> workerThreadCalls =
          new TreeMap<>();

  private static CallHandler initCall;

  static {

    mainThreadCalls.put("ProgressState.EXPORT_FINISH", (stateHandler, object, isUiAttached) -> {
      ((ProgressView) object).onStateChanged(stateHandler.getState(ProgressState.class));
    });

    mainThreadCalls.put("ProgressState.EXPORT_PROGRESS", (stateHandler, object, isUiAttached) -> {
      ((ProgressView) object).onProgressChanged(stateHandler.getState(ProgressState.class));
    });

    mainThreadCalls.put("ProgressState.EXPORT_START", (stateHandler, object, isUiAttached) -> {
      ((ProgressView) object).onStateChanged(stateHandler.getState(ProgressState.class));
    });

    mainThreadCalls.put("ProgressState.LOADING_FINISH", (stateHandler, object, isUiAttached) -> {
      ((ProgressView) object).onStateChanged(stateHandler.getState(ProgressState.class));
    });

    mainThreadCalls.put("ProgressState.LOADING_START", (stateHandler, object, isUiAttached) -> {
      ((ProgressView) object).onStateChanged(stateHandler.getState(ProgressState.class));
    });

    initCall = (stateHandler, object, isUiAttached) -> {
      ProgressView instance = (ProgressView) object;

      // All four start and finish events collapse into one ProgressViewStateTask. For example,
      // pending EXPORT_START and LOADING_FINISH together still give a single onStateChanged call.
      if (stateHandler.hasEvent("ProgressState.EXPORT_START")
              || stateHandler.hasEvent("ProgressState.EXPORT_FINISH")
              || stateHandler.hasEvent("ProgressState.LOADING_START")
              || stateHandler.hasEvent("ProgressState.LOADING_FINISH")) {
        ThreadUtils.runOnMainThread(new ProgressViewStateTask(instance, stateHandler));
      }
      // This is checked separately from the block above, so a pending progress event together with
      // a pending state event posts two tasks, with the state task posted first.
      if (stateHandler.hasEvent("ProgressState.EXPORT_PROGRESS")) {
        ThreadUtils.runOnMainThread(new ProgressViewProgressTask(instance, stateHandler));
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
