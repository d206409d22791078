package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Holds the items of the filter tool.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class UiConfigFilter extends Settings<UiConfigFilter.Event> implements Parcelable {

  /**
   * Parcel.Creator instance that generates *this from Parcel.
   */
  public static final Parcelable.Creator<UiConfigFilter> CREATOR = new Parcelable.Creator<UiConfigFilter>() {
    @Override
    public UiConfigFilter createFromParcel(Parcel source) {
      return new UiConfigFilter(source);
    }

    @Override
    public UiConfigFilter[] newArray(int size) {
      return new UiConfigFilter[size];
    }
  };

  // Starts empty; no default items are added here.
  private DataSourceIdItemList<AbstractIdItem> filterItems = new DataSourceIdItemList<>();


  /**
   * Instantiates a new {@link Settings}.
   */
  public UiConfigFilter() {
    super(Event.class); // set Event
  }

  /**
   * Reconstructs a UiConfigFilter from a parcel.
   *
   * @param source The {@link Parcel} with the needed data to reconstruct this.
   */
  protected UiConfigFilter(Parcel source) {
    super(source);
    // Replaces the empty list from the field initializer with the parcelled items.
    filterItems = DataSourceIdItemList.createTypedDataSourceIdItemList(source, AbstractIdItem.class.getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isValid() {
    return false;
  }

  public DataSourceIdItemList<AbstractIdItem> getFilterItems() {
    return filterItems;
  }

  /**
   * Method to set the filter items
   *
   * @param filterItems the items to set
   */
  public void setFilterItems(List<AbstractIdItem> filterItems) {
    // The field keeps the same list object and its set method receives the new items, so a
    // reference taken from getFilterItems is still the list in use.
    this.filterItems.set(filterItems);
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
    dest.writeList(filterItems);
  }

  /**
   * Events of this config.
   */
  enum Event {
    CONFIG_DIRTY
  }

}
