/*
 * Records only the class of another settings object, so findSettings can look up the live instance
 * again in a state manager. The class is written after the superclass data in writeToParcel and
 * read back in that same order by the parcel constructor, which CREATOR calls. It reports itself
 * as not valid, has no layer name and needs no source info.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.layer.base.LayerContract;
import ly.img.android.pesdk.backend.model.state.manager.ProductStateManager;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class AbsStaticLayerReferance extends AbsLayerSettings {
  public static final Parcelable.Creator<AbsStaticLayerReferance> CREATOR = new Parcelable.Creator<AbsStaticLayerReferance>() {
    @Override
    public AbsStaticLayerReferance createFromParcel(Parcel in) {
      return new AbsStaticLayerReferance(in);
    }

    @Override
    public AbsStaticLayerReferance[] newArray(int size) {
      return new AbsStaticLayerReferance[size];
    }
  };
  /**
   * Written with writeSerializable after the superclass data, so the parcel constructor must read
   * it at that same point.
   */
  private Class<? extends Settings> settingsClass;

  AbsStaticLayerReferance(Settings settings) {
    settingsClass = settings.getClass();
  }

  protected AbsStaticLayerReferance(Parcel in) {
    super(in);
    settingsClass = (Class) in.readSerializable();
  }

  @Override
  public boolean isValid() {
    return false;
  }

  @NonNull
  @Override
  protected LayerContract createLayer() {
    return null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Nullable
  @Override
  public String getLayerName() {
    return null;
  }

  @Override
  public float getAspectRatio() {
    return 1;
  }

  @Override
  public boolean needsSourceInfo() {
    return false;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeSerializable(settingsClass);
  }

  public AbsLayerSettings findSettings(ProductStateManager layerListSettingsModel) {
    // Returns whatever the manager holds for the recorded class; a result that is not an
    // AbsLayerSettings throws ClassCastException.
    return (AbsLayerSettings) layerListSettingsModel.getSettings(settingsClass);
  }
}
