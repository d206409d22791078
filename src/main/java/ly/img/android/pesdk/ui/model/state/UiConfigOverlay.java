package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.overlay.OverlayResourceIds;
import ly.img.android.pesdk.ui.panels.item.BlendModeItem;
import ly.img.android.pesdk.ui.panels.item.OverlayItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Holds the overlay items and the blend mode items of the overlay tool.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class UiConfigOverlay extends Settings<UiConfigOverlay.Event> implements Parcelable {

  /**
   * Parcel.Creator instance that generates *this from Parcel.
   */
  public static final Parcelable.Creator<UiConfigOverlay> CREATOR = new Parcelable.Creator<UiConfigOverlay>() {
    @Override
    public UiConfigOverlay createFromParcel(Parcel source) {
      return new UiConfigOverlay(source);
    }

    @Override
    public UiConfigOverlay[] newArray(int size) {
      return new UiConfigOverlay[size];
    }
  };

  // Overlay items start empty, while blend mode items get nine defaults in the constructor.
  private DataSourceIdItemList<OverlayItem> overlayItems = new DataSourceIdItemList<>();
  private DataSourceIdItemList<BlendModeItem> blendModeItems = new DataSourceIdItemList<>();


  /**
   * Instantiates a new {@link Settings}.
   */
  public UiConfigOverlay() {
    super(Event.class); // set Event

    // init default blend modes
    blendModeItems.add(new BlendModeItem(OverlayResourceIds.blendModeNormal, BlendMode.NORMAL));
    // Each BlendModeItem pairs a resource id from OverlayResourceIds with a BlendMode. The list
    // keeps this insertion order.
    blendModeItems.add(new BlendModeItem(OverlayResourceIds.blendModeMultiply, BlendMode.MULTIPLY));
    blendModeItems.add(new BlendModeItem(OverlayResourceIds.blendModeOverlay, BlendMode.OVERLAY));
    blendModeItems.add(new BlendModeItem(OverlayResourceIds.blendModeScreen, BlendMode.SCREEN));
    blendModeItems.add(new BlendModeItem(OverlayResourceIds.blendModeLighten, BlendMode.LIGHTEN));
    blendModeItems.add(new BlendModeItem(OverlayResourceIds.blendModeSoftLight, BlendMode.SOFT_LIGHT));
    blendModeItems.add(new BlendModeItem(OverlayResourceIds.blendModeHardLight, BlendMode.HARD_LIGHT));
    blendModeItems.add(new BlendModeItem(OverlayResourceIds.blendModeDarken, BlendMode.DARKEN));
    blendModeItems.add(new BlendModeItem(OverlayResourceIds.blendModeColorBurn, BlendMode.COLOR_BURN));
  }

  /**
   * Reconstructs a UiConfigOverlay from a parcel.
   *
   * @param source The {@link Parcel} with the needed data to reconstruct this.
   */
  protected UiConfigOverlay(Parcel source) {
    super(source);
    overlayItems = DataSourceIdItemList.createTypedDataSourceIdItemList(source, OverlayItem.class.getClassLoader());
    // Must follow writeToParcel order: overlay items before blend mode items.
    blendModeItems = DataSourceIdItemList.createTypedDataSourceIdItemList(source, BlendModeItem.class.getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isValid() {
    return false;
  }

  /**
   * This method returns the blend modes for the overlay tool.
   *
   * @return the blend mode items
   */
  public DataSourceIdItemList<BlendModeItem> getBlendModeItems() {
    // Returns the live list, not a copy.
    return blendModeItems;
  }

  /**
   * Gets all overlay items from the config to reflect the overlay tool content
   *
   * @return the list with the overlay items
   */
  public DataSourceIdItemList<OverlayItem> getOverlayItems() {
    return overlayItems;
  }

  /**
   * Method to set the overlay items
   *
   * @param overlayItems the items of the overlay
   */
  public void setOverlayItems(List<OverlayItem> overlayItems) {
    // Passes the items to set on the existing list object instead of reassigning the field, so
    // earlier references stay current.
    this.overlayItems.set(overlayItems);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(overlayItems);
    dest.writeList(blendModeItems);
  }

  /**
   * Events of this config.
   */
  enum Event {
    CONFIG_DIRTY
  }
}
