package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Main-thread task that posts the deferred tool stack call for the init path.
 */
class ToolStackUpdateTask extends ThreadUtils.MainThreadTask {
    final StateHost stateHost;
    final TextDesignOptionToolPanel panel;

    ToolStackUpdateTask(StateHost stateHost, TextDesignOptionToolPanel panel) {
      this.stateHost = stateHost;
      this.panel = panel;
    }

    @Override
    public void run() {
      // Uses the same 30 delay and callback as the TOOL_STACK_CHANGED handler.
      stateHost.postDelayed(30, panel, TextDesignCallRegistry.menuToggleCall);
    }
  }
