package ly.img.android.pesdk.ui.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.sentry.android.core.SentryLogcatAdapter;

import java.lang.reflect.InvocationTargetException;

import ly.img.android.pesdk.backend.model.config.ConfigAsset;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * This ConfigAsset is used to set custom panel that should be used by a ui item
 */
public class ToolPanelConfig extends ConfigAsset {

  /**
   * Parcel.Creator instance that generates *this from Parcel.
   */
  public static final Parcelable.Creator<ToolPanelConfig> CREATOR = new Parcelable.Creator<ToolPanelConfig>() {
    @Override
    public ToolPanelConfig createFromParcel(Parcel source) {
      return new ToolPanelConfig(source);
    }

    @Override
    public ToolPanelConfig[] newArray(int size) {
      return new ToolPanelConfig[size];
    }
  };
  /**
   * Parcelled as a serialized Class object, so this class must be loadable by name wherever the
   * parcel is read.
   */
  public Class<? extends AbstractToolPanel> panelClass;

  /**
   * Create the config with the ConfigAsset id.
   *
   * @param id         of this config
   * @param panelClass the class on this panel
   */
  public ToolPanelConfig(@NonNull String id, @NonNull Class<? extends AbstractToolPanel> panelClass) {
    super(id);

    this.panelClass = panelClass;
  }

  /**
   * Reconstructs a ToolPanelConfig from a parcel.
   *
   * @param source The {@link Parcel} with the needed data to reconstruct this.
   */
  protected ToolPanelConfig(Parcel source) {
    super(source);
    // Reads in the same order writeToParcel writes: base fields first, then the panel class.
    panelClass = (Class<? extends AbstractToolPanel>) source.readSerializable();
  }

  /**
   * Creates an instance of the saved panel class.
   *
   * @return an instance of the saved panel class, or null if the license does not allow it or the class is missing
   */
  @SuppressWarnings("SameReturnValue")
  @Nullable
  public AbstractToolPanel createPanel(StateHandler stateHandler) {
    // The panel class needs a public constructor taking exactly a StateHandler. getConstructor
    // finds only public ones; otherwise the NoSuchMethodException is rethrown as a
    // RuntimeException.
    try {
      //noinspection TryWithIdenticalCatches
      AbstractToolPanel panel = panelClass.getConstructor(StateHandler.class)
        .newInstance(stateHandler);

      // The panel is constructed before the license check, so its constructor runs even when null
      // is returned.
      if (panel.allowedByLicense()) {
        return panel;
      } else {
        SentryLogcatAdapter.d("EditorSdk", "Your license do not cover this feature");
        return null;
      }
    } catch (NoClassDefFoundError e) {
      SentryLogcatAdapter.e("EditorSdk", "Panel class not found, you may not have included the package", e);
      return null;
    } catch (InstantiationException | IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (NoSuchMethodException e) {
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the config type of this asset.
   *
   * @return the config type
   */
  @NonNull
  @Override
  public Class<? extends ConfigAsset> getConfigType() {
    return ToolPanelConfig.class;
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
    dest.writeSerializable(panelClass);
  }
}
