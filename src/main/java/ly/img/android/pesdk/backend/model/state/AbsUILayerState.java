/*
 * Base for layer states that belong to the editor UI rather than to the image: isUiState reports
 * true, and activation selects through the list's UI-layer path.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;

public abstract class AbsUILayerState extends AbsLayerSettings {


  public AbsUILayerState() {
    // Goes through the deprecated constructor, whose body is empty.
    super(Enum.class);
  }

  protected AbsUILayerState(Parcel in) {
    super(in);
  }


  @Override
  public boolean isUiState() {
    return true;
  }

  @Override
  protected void updateActive(boolean active, boolean useList) {
    if (this.active != active) {
      this.active = active;
      if (active) {
        Integer modeId = getShowStateMode();
        if (modeId != null) {
          getStateObservable(EditorShowState.class).setCanvasMode(modeId);
        }
        if (useList) {
          getLayerList().selectUiLayer(this);
        }
        getLayer().onActivated();
      } else {
        if (useList) {
          getLayerList().deselectLayer(this);
        }
        getLayer().onDeactivated();
      }
    }

  }

  @Override
  public void setActive(boolean active) {
    updateActive(active, true);
  }
}
