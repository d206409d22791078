package ly.img.android.pesdk.ui.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.ApplicationHolder;
import ly.img.android.pesdk.backend.model.config.ConfigAsset;

/**
 * Config asset with a title, given as a string resource or as text.
 */
public class TitledConfig extends ConfigAsset {

  /**
   * Parcel.Creator instance that generates *this from Parcel.
   */
  public static final Parcelable.Creator<TitledConfig> CREATOR = new Parcelable.Creator<TitledConfig>() {
    @Override
    public TitledConfig createFromParcel(Parcel source) {
      return new TitledConfig(source);
    }

    @Override
    public TitledConfig[] newArray(int size) {
      return new TitledConfig[size];
    }
  };

  @StringRes
  private int titleResId;
  /**
   * Holds the text resolved at construction, or the parcelled text. getTitle uses it only when
   * titleResId is 0.
   */
  public String title;

  /**
   * Create the config with the ConfigAsset id.
   *
   * @param id             of this config
   * @param titleResString the title string resource
   */
  public TitledConfig(@NonNull String id, @StringRes int titleResString) {
    super(id);

    titleResId = titleResString;
    // Resolved immediately, so the application context from ApplicationHolder must be available
    // when this constructor runs.
    title = ApplicationHolder.getAppContext().getString(titleResString);
  }

  /**
   * Reconstructs a TitledConfig from a parcel.
   *
   * @param source The {@link Parcel} with the needed data to reconstruct this.
   */
  protected TitledConfig(Parcel source) {
    super(source);

    // Reads in writeToParcel order: resource id first, then text.
    titleResId = source.readInt();
    title = source.readString();
  }

  /**
   * Returns the title, resolved from the string resource when one is set.
   *
   * @return the title
   */
  public String getTitle() {

    // Zero means no resource is set. The string is looked up on every call, so a changed locale or
    // configuration gives the current text.
    if (titleResId != 0) {
      return ApplicationHolder.getAppContext().getString(titleResId);
    }

    return title;
  }

  /**
   * Returns the config type of this asset.
   *
   * @return the config type
   */
  @NonNull
  @Override
  public Class<? extends ConfigAsset> getConfigType() {
    return TitledConfig.class;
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
    dest.writeInt(titleResId);
    dest.writeString(title);
  }

}
