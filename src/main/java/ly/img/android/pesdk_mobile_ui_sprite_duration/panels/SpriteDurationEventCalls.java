/*
 * Routes named state events to SpriteDurationToolPanel through three static tables, one per
 * dispatch mode, plus an init handler, all exposed through the CallRegistry getters. Trim,
 * sprite-layer and video-composition time events do not refresh the panel at once but schedule
 * settingsChangedCall with a delay of 100, which then calls onSettingsChangedEvents. History and
 * video play events lead to onMenuChanged with the host's HistoryState, and play events also call
 * onPlayStateChanged. The tables are filled once in static initializers and shared by every
 * instance.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.CallRegistry;
import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event callbacks of {@link SpriteDurationToolPanel}, keyed by event name.
 */
public class SpriteDurationEventCalls implements CallRegistry {

  /**
   * Keys are "Class.EVENT" names; a second put with the same key would replace the earlier
   * handler.
   */
  private final static TreeMap<String, CallRegistry.CallHandler> synchronyCalls = new TreeMap<>();
  private final static TreeMap<String, CallRegistry.CallHandler> mainThreadCalls;
  private final static TreeMap<String, CallRegistry.CallHandler> workerThreadCalls;
  private static CallRegistry.CallHandler initCall;
      /**
       * Shared by the six time-related handlers below: it casts the panel handed back through
       * postDelayed and calls onSettingsChangedEvents.
       */
      private static final StateHost.Callback settingsChangedCall = (host, panel) -> {
        SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
        ((SpriteDurationToolPanel) castPanel).onSettingsChangedEvents();
      };
    static {
    synchronyCalls.put("SpriteLayer.END_TIME", (host, panel, isLoaded) -> {
      SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
      // When the isLoaded flag is true the event is dropped and nothing is scheduled; each of the
      // six time handlers repeats this check.
      if (isLoaded) {
        return;
      }
      // Does not refresh directly: it gives the host settingsChangedCall with a delay of 100 and
      // this panel as its target.
      host.postDelayed(100, castPanel, settingsChangedCall);
    });
    synchronyCalls.put("SpriteLayer.START_TIME", (host, panel, isLoaded) -> {
      SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
      if (isLoaded) {
        return;
      }
      host.postDelayed(100, castPanel, settingsChangedCall);
    });
    synchronyCalls.put("TrimSettings.END_TIME", (host, panel, isLoaded) -> {
      SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
      if (isLoaded) {
        return;
      }
      host.postDelayed(100, castPanel, settingsChangedCall);
    });
    synchronyCalls.put("TrimSettings.START_TIME", (host, panel, isLoaded) -> {
      SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
      if (isLoaded) {
        return;
      }
      host.postDelayed(100, castPanel, settingsChangedCall);
    });
    synchronyCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", (host, panel, isLoaded) -> {
      SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
      if (isLoaded) {
        return;
      }
      host.postDelayed(100, castPanel, settingsChangedCall);
    });
    synchronyCalls.put("VideoCompositionSettings.VIDEO_START_TIME", (host, panel, isLoaded) -> {
      SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
      if (isLoaded) {
        return;
      }
      host.postDelayed(100, castPanel, settingsChangedCall);
    });
        // Play events have no isLoaded check; the same two keys are also registered in
        // mainThreadCalls, there for onMenuChanged instead of onPlayStateChanged.
        synchronyCalls.put("VideoState.VIDEO_START", (host, panel, call) -> {
          SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
          ((SpriteDurationToolPanel) castPanel).onPlayStateChanged();
        });
        synchronyCalls.put("VideoState.VIDEO_STOP", (host, panel, call) -> {
          SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
          ((SpriteDurationToolPanel) castPanel).onPlayStateChanged();
        });
    }
    static {
        mainThreadCalls = new TreeMap<>();
        // Each main-thread handler fetches HistoryState from the host when it runs, rather than
        // taking it from the event.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (host, panel, isLoaded) -> {
          SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
          ((SpriteDurationToolPanel) castPanel).onMenuChanged(host.getState(HistoryState.class));
        });
        mainThreadCalls.put("HistoryState.REDO", (host, panel, isLoaded) -> {
          SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
          ((SpriteDurationToolPanel) castPanel).onMenuChanged(host.getState(HistoryState.class));
        });
        mainThreadCalls.put("HistoryState.UNDO", (host, panel, isLoaded) -> {
          SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
          ((SpriteDurationToolPanel) castPanel).onMenuChanged(host.getState(HistoryState.class));
        });
        mainThreadCalls.put("VideoState.VIDEO_START", (host, panel, isLoaded) -> {
          SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
          ((SpriteDurationToolPanel) castPanel).onMenuChanged(host.getState(HistoryState.class));
        });
        mainThreadCalls.put("VideoState.VIDEO_STOP", (host, panel, isLoaded) -> {
          SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
          ((SpriteDurationToolPanel) castPanel).onMenuChanged(host.getState(HistoryState.class));
        });
    }
    static {
        // Left empty so the getter still returns a non-null map, as its @NonNull contract
        // requires, while no event is handled on a worker thread.
        workerThreadCalls = new TreeMap<>();
    }
    static {
    // Asks the host through hasEvent which of the panel's events it reports and runs the matching
    // panel methods once, without waiting for the next event.
    initCall = (host, panel, isLoaded) -> {
    SpriteDurationToolPanel castPanel = (SpriteDurationToolPanel) panel;
        // Play state is updated at once on the calling thread, like the synchronous VideoState
        // handlers.
        if (host.hasEvent("VideoState.VIDEO_START") || host.hasEvent("VideoState.VIDEO_STOP")) {
            ((SpriteDurationToolPanel) castPanel).onPlayStateChanged();
        }
        // Any one of these five events is enough, and several together still give a single update;
        // for example UNDO plus VIDEO_STOP posts one MenuChangedRunnable.
        if (host.hasEvent("HistoryState.UNDO") || host.hasEvent("HistoryState.REDO") || host.hasEvent("HistoryState.HISTORY_CREATED")
            || host.hasEvent("VideoState.VIDEO_START") || host.hasEvent("VideoState.VIDEO_STOP")) {
            // The menu update is queued on the main thread, matching the mainThreadCalls handlers;
            // the host is kept so HistoryState is read when the task runs.
            ThreadUtils.runOnMainThread(new MenuChangedRunnable(castPanel, host));
        }
    };
    }

  @NonNull
  @Override
  public CallRegistry.CallHandler getInitCall() {
    return initCall;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getMainThreadCalls() {
    // Returns the shared static map itself, not a copy, so any change made through it would reach
    // every instance.
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, CallRegistry.CallHandler> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
