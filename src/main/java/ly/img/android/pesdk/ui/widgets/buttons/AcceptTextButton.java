/*
 * Text button that shows a save label and calls onSaveClicked when the current panel is the start
 * tool, and shows an accept label and calls onAcceptClicked otherwise. Attaching registers it with
 * the context's StateHandler and caches UiStateMenu; detaching unregisters it and clears the
 * cache, after which clicks and refreshes do nothing. AcceptTextButtonStateBinding calls
 * onLoadStateChanged and schedules refreshState.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alrolio.R;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

public class AcceptTextButton extends AppCompatTextView implements View.OnClickListener {
  private UiStateMenu uiStateMenu;
  /**
   * Holds imgly_button_save, the label for matching ids; alternateTextId holds imgly_button_accept
   * for the other case.
   */
  private int acceptTextId;
  private int alternateTextId;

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
      // Uses the same id test as refreshState, so equal ids pair the save label with onSaveClicked
      // and different ids pair the accept label with onAcceptClicked.
      if (uiStateMenu.getStartToolId().equals(uiStateMenu.getCurrentPanelData().getId())) {
        uiStateMenu.onSaveClicked();
      } else {
        uiStateMenu.onAcceptClicked();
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

    uiStateMenu = null;
  }

  protected void onLoadStateChanged(LoadState loadState) {
    setVisibility(loadState.isBroken() ? View.INVISIBLE : View.VISIBLE);
  }

  protected void refreshState() {
    AbstractToolPanel toolPanel = null;

    if (uiStateMenu != null) {
      toolPanel = uiStateMenu.getCurrentToolPanel();
    }

    // Acts only when the current panel is attached; a non-acceptable panel hides the button with
    // GONE, whereas a broken load uses INVISIBLE.
    if (toolPanel != null && toolPanel.isAttached()) {
      setVisibility(toolPanel.isAcceptable() ? View.VISIBLE : View.GONE);
      if (uiStateMenu.getStartToolId().equals(uiStateMenu.getCurrentPanelData().getId())) {
        setText(acceptTextId);
      } else {
        setText(alternateTextId);
      }

    }
  }

  public AcceptTextButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    acceptTextId = R.string.imgly_button_save;
    alternateTextId = R.string.imgly_button_accept;
    setOnClickListener(this);
  }
}
