/*
 * Image button that saves when the current panel is the start tool and accepts otherwise. It swaps
 * its icon to match and hides itself as the editor state changes. Attaching registers the view
 * with the StateHandler found in its context and caches the UiStateMenu; detaching unregisters it
 * and sets that cache back to null. AcceptButtonStateBinding drives it: it calls
 * onLoadStateChanged on source-info events, and calls refreshState a short delay after tool enter
 * and leave events.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.b;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

public class AcceptButton extends ImageSourceView implements View.OnClickListener {
  /**
   * Icon for the case where the current panel id differs from the start tool id, which is the case
   * in which a click calls onAcceptClicked.
   */
  private final ImageSource pendingImageSource = ImageSource.create(b.d);
  private final ImageSource idleImageSource = ImageSource.create(b.D);
  private UiStateMenu uiStateMenu;

  public AcceptButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  private void setup() {
    setImageSource(idleImageSource);
    setOnClickListener(this);
  }

  /**
   * INVISIBLE keeps the button's layout space after a broken load, unlike the GONE that
   * refreshState uses for a non-acceptable panel.
   */
  protected void onLoadStateChanged(LoadState loadState) {
    setVisibility(loadState.isBroken() ? View.INVISIBLE : View.VISIBLE);
  }

  protected void refreshState() {
    AbstractToolPanel toolPanel = null;

    if (uiStateMenu != null) {
      toolPanel = uiStateMenu.getCurrentToolPanel();
    }

    // Before the first attach, or when no StateHandler is found, uiStateMenu is null and the
    // visibility and icon stay as they were.
    if (toolPanel != null && toolPanel.isAttached()) {
      setVisibility(toolPanel.isAcceptable() ? View.VISIBLE : View.GONE);
      // This is the same getStartToolId()/getCurrentPanelData() id test onClick uses, so the icon always matches the action a
      // click takes.
      if (uiStateMenu.getStartToolId().equals(uiStateMenu.getCurrentPanelData().getId())) {
        setImageSource(idleImageSource);
      } else {
        setImageSource(pendingImageSource);
      }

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
      // Without a StateHandler the exception is only printed, so uiStateMenu stays null and both
      // onClick and refreshState do nothing.
      e.printStackTrace();
    }

  }

  @Override
  public void onClick(View v) {
    if (uiStateMenu != null) {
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
}
