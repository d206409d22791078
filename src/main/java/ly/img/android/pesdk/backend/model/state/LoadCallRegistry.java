/*
 * Static table of event handlers for VideoCompositionSettings, split by the thread they run on. A
 * source change invalidates the parts at once, and new source info updates the video part on the
 * main thread. The init call replays both for events already present on the handler, posting the
 * update as a SourceInfoTask. The maps are static and returned directly, so all instances share
 * them; the worker-thread map has no entries.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.utils.ThreadUtils;

public class LoadCallRegistry implements CallRegistry {
  private static final TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> mainThreadCalls = new TreeMap<>();
  private static final TreeMap<String, CallRegistry.CallHandler> workerThreadCalls = new TreeMap<>();
  private static CallRegistry.CallHandler initCall;

  static {
    // Each handler casts settings to VideoCompositionSettings, so any other settings type passed
    // in throws ClassCastException.
    synchronyCalls.put("LoadSettings.SOURCE", (stateHandler, settings, payload) -> {
      VideoCompositionSettings vcs = (VideoCompositionSettings) settings;
      vcs.invalidateParts();
    });

    mainThreadCalls.put("LoadState.SOURCE_INFO", (stateHandler, settings, payload) -> {
      VideoCompositionSettings vcs = (VideoCompositionSettings) settings;
      vcs.updateVideoPart();
    });


    initCall = (stateHandler, settings, payload) -> {
      VideoCompositionSettings vcs = (VideoCompositionSettings) settings;
      if (stateHandler.hasEvent("LoadSettings.SOURCE")) {
        vcs.invalidateParts();
      }

      if (stateHandler.hasEvent("LoadState.SOURCE_INFO")) {
        ThreadUtils.runOnMainThread(new SourceInfoTask(vcs));
      }
    };
  }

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
