/*
 * Keeps the crop tool's aspect items and a ForceCrop policy. The no-argument constructor fills the
 * list with a reset item, a free and a 1:1 item, and three toggle items that each pair an aspect
 * id with its swapped one; the policy starts at SHOW_TOOL_WHEN_CROP_UNMATCHED. Parceling writes
 * the Settings state, the list and then the policy's ordinal, and the parcel constructor reads
 * them back in that order.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.CropItem;
import ly.img.android.pesdk.ui.panels.item.CropResetItem;
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem;
import ly.img.android.pesdk.ui.transform.TransformDrawables;
import ly.img.android.pesdk.ui.transform.TransformStrings;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Holds the aspect items of the crop tool and when the crop tool is forced.
 */
@SuppressWarnings("unused")
public class UiConfigAspect extends Settings<UiConfigAspect.Event> implements Parcelable {

  /**
   * Parcel.Creator instance that generates *this from Parcel.
   */
  public static final Parcelable.Creator<UiConfigAspect> CREATOR = new Parcelable.Creator<UiConfigAspect>() {
    @Override
    public UiConfigAspect createFromParcel(Parcel source) {
      return new UiConfigAspect(source);
    }

    @Override
    public UiConfigAspect[] newArray(int size) {
      return new UiConfigAspect[size];
    }
  };
  /**
   * Holds CropItem subtypes too: the reset and toggle items added below go into this same list.
   */
  private DataSourceIdItemList<CropItem> aspectItems = new DataSourceIdItemList<>();

  @NonNull
  private ForceCrop forceCrop = ForceCrop.SHOW_TOOL_WHEN_CROP_UNMATCHED;

  /**
   * Instantiates a new {@link Settings}.
   */
  public UiConfigAspect() {
    super(Event.class); // set Event
    aspectItems.add(new CropResetItem());
    aspectItems.add(new CropItem("imgly_crop_free", TransformStrings.cropFreeTitle, ImageSource.create(TransformDrawables.cropFreeIcon)));
    aspectItems.add(new CropItem("imgly_crop_1_1", TransformStrings.crop1To1Title));
    // The two ids of each pair are the same ratio with sides swapped, such as 16_9 and 9_16.
    aspectItems.add(new ToggleAspectItem(new CropItem("imgly_crop_16_9"), new CropItem("imgly_crop_9_16")));
    aspectItems.add(new ToggleAspectItem(new CropItem("imgly_crop_4_3"), new CropItem("imgly_crop_3_4")));
    aspectItems.add(new ToggleAspectItem(new CropItem("imgly_crop_3_2"), new CropItem("imgly_crop_2_3")));
  }

  /**
   * Reconstructs a UiConfigAspect from a parcel.
   *
   * @param source The {@link Parcel} with the needed data to reconstruct this.
   */
  protected UiConfigAspect(Parcel source) {
    super(source);
    aspectItems = DataSourceIdItemList.createTypedDataSourceIdItemList(source, CropItem.class.getClassLoader());
    // An ordinal, not a name: 2 maps to SHOW_TOOL_ALWAYS, and any value outside 0 to 2 throws
    // ArrayIndexOutOfBoundsException.
    int dohnutType = source.readInt();
    forceCrop = ForceCrop.values()[dohnutType];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isValid() {
    return false;
  }

  public DataSourceIdItemList<CropItem> getAspectItems() {
    return aspectItems;
  }

  @NonNull
  public ForceCrop getForceCrop() {
    return forceCrop;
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
    dest.writeList(aspectItems);
    // Stored by position, so reordering ForceCrop's constants changes how earlier written parcels
    // are read.
    dest.writeInt(forceCrop.ordinal());
  }

  /**
   * Events of this config.
   */
  enum Event {
    CONFIG_DIRTY
  }

  /**
   * The declaration order here is the parceled value, from 0 for SHOW_TOOL_NEVER to 2 for
   * SHOW_TOOL_ALWAYS.
   */
  public enum ForceCrop {
    SHOW_TOOL_NEVER,
    SHOW_TOOL_WHEN_CROP_UNMATCHED,
    SHOW_TOOL_ALWAYS,
  }
}
