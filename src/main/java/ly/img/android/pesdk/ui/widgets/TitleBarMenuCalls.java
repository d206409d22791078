/*
 * Maps menu tool events to an ImgLyTitleBar. ENTER_TOOL triggers onPopTitle, and both LEAVE_TOOL
 * and LEAVE_AND_REVERT_TOOL trigger onPushTitle; none of the handlers reads state. The static
 * tables are filled once at class load and shared by all instances, with only the main-thread
 * table in use. The init call replays pending events by posting tasks to the main thread.
 */
package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

public class TitleBarMenuCalls implements CallRegistry {

  private static final TreeMap<String, CallHandler> synchronyCalls =
          new TreeMap<>();

  private static final TreeMap<String, CallHandler> mainThreadCalls =
          new TreeMap<>();

  private static final TreeMap<String, CallHandler> workerThreadCalls =
          new TreeMap<>();

  private static CallHandler initCall;

  static {

    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateHandler, object, isUiAttached) -> {
      ((ImgLyTitleBar) object).onPopTitle();
    });

    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateHandler, object, isUiAttached) -> {
      ((ImgLyTitleBar) object).onPushTitle();
    });

    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateHandler, object, isUiAttached) -> {
      ((ImgLyTitleBar) object).onPushTitle();
    });

    initCall = (stateHandler, object, isUiAttached) -> {
      ImgLyTitleBar instance = (ImgLyTitleBar) object;

      if (stateHandler.hasEvent("UiStateMenu.ENTER_TOOL")) {
        ThreadUtils.runOnMainThread(new TitleBarEnterToolTask(instance));
      }
      // Leaving and leaving with revert share one task, so having both pending yields a single
      // onPushTitle. If ENTER_TOOL is also pending, the pop task is posted before the push task.
      if (stateHandler.hasEvent("UiStateMenu.LEAVE_TOOL") ||
              stateHandler.hasEvent("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
        ThreadUtils.runOnMainThread(new TitleBarLeaveToolTask(instance));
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
