/*
 * Keeps the adjustment tool's settings as two lists: the range options, each keyed by an int mode,
 * and the tool items shown beside them. The no-argument constructor fills both lists with
 * defaults; the parcel constructor instead restores them, reading the Settings state first and
 * then each list in the order writeToParcel wrote it. findAdjustmentItem looks an option up by
 * mode, and the getters hand out the live lists, so edits through them change this config and what
 * is later parceled.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.UiIcons;
import ly.img.android.pesdk.ui.adjustment.AdjustmentDrawables;
import ly.img.android.pesdk.ui.adjustment.AdjustmentStrings;
import ly.img.android.pesdk.ui.panels.item.ModeItem;
import ly.img.android.pesdk.ui.panels.item.RangeOption;
import ly.img.android.pesdk.ui.panels.item.SimpleToggleOption;
import ly.img.android.pesdk.ui.panels.item.WeightedSpaceItem;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * Holds the adjustment items and the tool items of the adjustment tool.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class UiConfigAdjustment extends Settings<UiConfigAdjustment.Event> implements Parcelable {

  /**
   * Parcel.Creator instance that generates *this from Parcel.
   */
  public static final Parcelable.Creator<UiConfigAdjustment> CREATOR = new Parcelable.Creator<UiConfigAdjustment>() {
    @Override
    public UiConfigAdjustment createFromParcel(Parcel source) {
      // Routes to the protected parcel constructor, so restoring stays in step with writeToParcel.
      return new UiConfigAdjustment(source);
    }

    @Override
    public UiConfigAdjustment[] newArray(int size) {
      return new UiConfigAdjustment[size];
    }
  };

  // Searched front to back by findAdjustmentItem, so if two options share a mode the earlier one
  // is returned.
  private DataSourceArrayList<RangeOption> adjustmentItems = new DataSourceArrayList<>();
  // Typed as ModeItem so the spacer and the toggles fit in one list.
  private DataSourceArrayList<ModeItem> toolItems = new DataSourceArrayList<>();


  /**
   * Instantiates a new {@link Settings}.
   */
  public UiConfigAdjustment() {
    super(Event.class); // set Event

    // Added out of numeric order: the list runs 14, 7, 5, 6, 4, 11, 9, 10, 3, 12, 13, 8, 15,
    // covering modes 3 to 15 once each.
    adjustmentItems.add(new RangeOption(14, AdjustmentStrings.option14Title, ImageSource.create(UiIcons.rangeOption14Icon)));
    adjustmentItems.add(new RangeOption(7, AdjustmentStrings.option7Title, ImageSource.create(AdjustmentDrawables.option7Icon)));
    adjustmentItems.add(new RangeOption(5, AdjustmentStrings.option5Title, ImageSource.create(AdjustmentDrawables.option5Icon)));
    adjustmentItems.add(new RangeOption(6, AdjustmentStrings.option6Title, ImageSource.create(AdjustmentDrawables.option6Icon)));
    adjustmentItems.add(new RangeOption(4, AdjustmentStrings.option4Title, ImageSource.create(AdjustmentDrawables.option4Icon)));
    adjustmentItems.add(new RangeOption(11, AdjustmentStrings.option11Title, ImageSource.create(AdjustmentDrawables.option11Icon)));
    adjustmentItems.add(new RangeOption(9, AdjustmentStrings.option9Title, ImageSource.create(AdjustmentDrawables.option9Icon)));
    adjustmentItems.add(new RangeOption(10, AdjustmentStrings.option10Title, ImageSource.create(AdjustmentDrawables.option10Icon)));
    adjustmentItems.add(new RangeOption(3, AdjustmentStrings.option3Title, ImageSource.create(AdjustmentDrawables.option3Icon)));
    adjustmentItems.add(new RangeOption(12, AdjustmentStrings.option12Title, ImageSource.create(AdjustmentDrawables.option12Icon)));
    adjustmentItems.add(new RangeOption(13, AdjustmentStrings.option13Title, ImageSource.create(AdjustmentDrawables.option13Icon)));
    adjustmentItems.add(new RangeOption(8, AdjustmentStrings.option8Title, ImageSource.create(AdjustmentDrawables.option8Icon)));
    adjustmentItems.add(new RangeOption(15, AdjustmentStrings.option15Title, ImageSource.create(AdjustmentDrawables.option15Icon)));

    // The spacer goes first, then the toggles with modes 0 and 1.
    toolItems.add(new WeightedSpaceItem(1));
    toolItems.add(new SimpleToggleOption(0, UiIcons.toggleOption0Icon, false));
    toolItems.add(new SimpleToggleOption(1, UiIcons.toggleOption1Icon, false));
  }

  /**
   * Reconstructs a UiConfigAdjustment from a parcel.
   *
   * @param source The {@link Parcel} with the needed data to reconstruct this.
   */
  protected UiConfigAdjustment(Parcel source) {
    super(source);
    // Must follow super(source) and read adjustment items before tool items, mirroring
    // writeToParcel; another order would read the wrong data.
    adjustmentItems = DataSourceArrayList.createTypedDataSourceArrayList(source, RangeOption.class.getClassLoader());
    toolItems = DataSourceArrayList.createTypedDataSourceArrayList(source, ModeItem.class.getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isValid() {
    return false;
  }

  /**
   * This method returns corresponding adjustment range option from the registered adjustments items
   *
   * @param id the adjustment item id
   * @return corresponding adjustment range option from the registered adjustments items, or null if none matches
   */
  public RangeOption findAdjustmentItem(int id) {
    // Linear scan by getMode: with the defaults, id 9 returns the seventh option, while id 2
    // matches none and falls through to null.
    for (RangeOption item : adjustmentItems) {
      if (item.getMode() == id) {
        return item;
      }
    }
    return null;
  }

  public DataSourceArrayList<RangeOption> getAdjustmentItems() {
    return adjustmentItems;
  }

  public DataSourceArrayList<ModeItem> getToolItems() {
    return toolItems;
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
    // Written after the Settings state and in the same order the parcel constructor reads.
    dest.writeList(adjustmentItems);
    dest.writeList(toolItems);
  }

  /**
   * Events of this config.
   */
  enum Event {
    /**
     * Handed to the Settings constructor as the event type.
     */
    CONFIG_DIRTY
  }
}
