/*
 * Cancel image button that registers with the context's StateHandler on attach and caches
 * UiStateMenu, then unregisters and drops the cache on detach. CancelButtonStateBinding schedules
 * refreshState after tool enter and leave events; unlike the accept buttons, it has no load-state
 * handling. Before attach, after detach, or when no StateHandler is found, refreshState and
 * onClick do nothing.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.b;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * Image button with a fixed icon. Only its visibility follows the menu state, and a click calls
 * onCloseClicked() or onCancelClicked().
 */
public class CancelButton extends ImageSourceView implements View.OnClickListener {
  private UiStateMenu uiStateMenu;

  public CancelButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  private void setup() {
    setImageSource(ImageSource.create(b.c));
    setOnClickListener(this);
  }

  /**
   * Example: with start tool id A, an attached cancelable panel gives VISIBLE, while a
   * non-cancelable panel whose id is B gives GONE.
   */
  protected void refreshState() {
    AbstractToolPanel toolPanel = null;

    if (uiStateMenu != null) {
      toolPanel = uiStateMenu.getCurrentToolPanel();
    }

    if (toolPanel != null && toolPanel.isAttached()) {
      // The button stays visible for a non-cancelable panel when the ids match, the same case in
      // which onClick calls onCloseClicked() instead of onCancelClicked().
      boolean cancelVisible = toolPanel.isCancelable()
          || uiStateMenu.getCurrentPanelData().getId().equals(uiStateMenu.getStartToolId());
      setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      StateHandler stateHandler = StateHandler.findInContext(getContext());
      stateHandler.register(this);
      uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
    } catch (StateHandler.StateHandlerNotFoundException e) {
      // A missing StateHandler is only printed, which leaves uiStateMenu null and the button
      // inert.
      e.printStackTrace();
    }

  }

  @Override
  public void onClick(View v) {
    if (uiStateMenu != null) {
      if (uiStateMenu.getStartToolId().equals(uiStateMenu.getCurrentPanelData().getId())) {
        uiStateMenu.onCloseClicked();
      } else {
        uiStateMenu.onCancelClicked();
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    try {
      StateHandler stateHandler = StateHandler.findInContext(getContext());
      stateHandler.unregister(this);
    } catch (StateHandler.StateHandlerNotFoundException e) {
      e.printStackTrace();
    }

    // With the cache cleared, a click or a delayed refresh that arrives after detach does nothing
    // until the next attach.
    uiStateMenu = null;
  }
}
