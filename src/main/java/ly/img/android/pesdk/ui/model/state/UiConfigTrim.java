package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Config of the trim tool.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class UiConfigTrim extends Settings<UiConfigTrim.Event> implements Parcelable {

  /**
   * Parcel.Creator instance that generates *this from Parcel.
   */
  public static final Parcelable.Creator<UiConfigTrim> CREATOR = new Parcelable.Creator<UiConfigTrim>() {
    @Override
    public UiConfigTrim createFromParcel(Parcel source) {
      return new UiConfigTrim(source);
    }

    @Override
    public UiConfigTrim[] newArray(int size) {
      return new UiConfigTrim[size];
    }
  };

  /**
   * Instantiates a new {@link Settings}.
   */
  public UiConfigTrim() {
    // No state of its own. A new field needs matching read and write code in both parcel methods.
    super(Event.class);
  }

  /**
   * Reconstructs a UiConfigTrim from a parcel.
   *
   * @param source The {@link Parcel} with the needed data to reconstruct this.
   */
  protected UiConfigTrim(Parcel source) {
    super(source);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isValid() {
    return false;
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
    // Writes only the base state, matching the parcel constructor, which reads only the base.
    super.writeToParcel(dest, flags);
  }

  /**
   * Events of this config.
   */
  enum Event {
    CONFIG_DIRTY
  }

}
