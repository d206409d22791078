/*
 * Text cancel button whose click calls onCloseClicked when the current panel is the start tool and
 * onCancelClicked otherwise, while refreshState shows or hides it. Attaching registers it with the
 * context's StateHandler and caches UiStateMenu; detaching unregisters it and clears the cache.
 * CancelTextButtonStateBinding schedules refreshState after tool enter and leave events, and its
 * text is never changed here.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

public class CancelTextButton extends AppCompatTextView implements View.OnClickListener {
  private UiStateMenu uiStateMenu;

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      StateHandler stateHandler = StateHandler.findInContext(getContext());
      stateHandler.register(this);
      uiStateMenu = stateHandler.getStateModel(UiStateMenu.class);
    } catch (StateHandler.StateHandlerNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    if (uiStateMenu != null) {
      // Example: with start tool id A, current panel A closes and current panel B cancels.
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

    // Cleared so later clicks and delayed refreshes do nothing until the view is attached again.
    uiStateMenu = null;
  }

  protected void refreshState() {
    AbstractToolPanel toolPanel = null;

    if (uiStateMenu != null) {
      toolPanel = uiStateMenu.getCurrentToolPanel();
    }

    // Nothing changes before attach, or when the current panel is missing or not attached.
    if (toolPanel != null && toolPanel.isAttached()) {
      // Visible for a non-cancelable panel when the ids match, the same condition that selects onCloseClicked()
      // in onClick.
      boolean cancelVisible = toolPanel.isCancelable()
          || uiStateMenu.getCurrentPanelData().getId().equals(uiStateMenu.getStartToolId());
      setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
    }
  }

  public CancelTextButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
  }
}
