/*
 * Base for settings objects that each own one lazily created layer and can be selected in the
 * layer list. getLayer builds the layer through the subclass's createLayer the first time it is
 * needed while bound to a handler. It sizes the layer from EditorShowState and caches it until
 * clearLayerCache; when no layer can be made it returns a no-op layer, so callers never get null.
 * setActive goes through updateActive, which keeps the active flag, the canvas mode, the list
 * selection and the layer's activation callbacks in step.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.layer.base.LayerContract;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.ProductStateManager;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.utils.TouchPointer;

import org.jetbrains.annotations.NotNull;

public abstract class AbsLayerSettings extends ImglySettings {

  /**
   * No-op layer returned whenever no real layer exists or creation fails; every query answers
   * false and every setter ignores its input, so calls on it have no effect.
   */
  protected static final LayerContract EMPTY_LISTENER = new LayerContract() {
    @Override
    public void onActivated() {

    }

    @Override
    public boolean hasContent() {
      return false;
    }

    @Override
    public void setSize(int width, int height) {

    }

    @Override
    public boolean handleTouch(@NonNull TouchPointer pointer) {
      return false;
    }

    @Override
    public boolean onAttached() {
      return false;
    }

    @Override
    public boolean onDetached() {
      return false;
    }

    @Override
    public void onDeactivated() {

    }

    @Override
    public void setPosition(@NonNull TouchPointer position) {

    }

    @Override
    public void setBounds(@NonNull Rect rect) {

    }

    @Override
    public boolean isTouchable() {
      return false;
    }
  };
  /**
   * Filled on the first getLayerList call and reused afterwards.
   */
  private LayerListSettings layerListSettings = null;
  /**
   * Cached layer; set only by getLayer while holding lock, and reset by clearLayerCache.
   */
  protected LayerContract layer = null;
  /**
   * Fair lock so that concurrent getLayer calls create the layer at most once between them.
   */
  protected Lock lock = new ReentrantLock(true);
  private boolean locked = false;
  public boolean active = false;

  public AbsLayerSettings() {
  }

  @Deprecated
  public AbsLayerSettings(Class<? extends Enum> dependentEnumClass) {

  }


  protected AbsLayerSettings(Parcel in) {
    super(in);
  }

  public void attachToLayerList() {
    ((LayerListSettings) findState(LayerListSettings.class)).addLayer(this);
  }

  /**
   * Adds this layer to the layer list if it is not in it yet; either way the list is marked as
   * changed.
   */
  public void refreshLayerList() {
    attachToLayerList();
  }

  public boolean isInteractive() {
    return true;
  }

  @NonNull
  protected abstract LayerContract createLayer() throws IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException;

  /**
   * A StateHandler is bound with attachToHandler and any other manager with attach; a null
   * argument binds nothing.
   */
  protected void attachToState(@NonNull ProductStateManager stateHandler) {
    if (stateHandler instanceof StateHandler) {
      super.attachToHandler((StateHandler) stateHandler);
    } else if (stateHandler != null) {
      super.attach(stateHandler);
    }
  }

  public boolean isUiState() {
    return false;
  }

  @NonNull
  public final LayerContract getLayer() {
    // Read once into a local so the unlocked null check and the final return see the same value.
    LayerContract layer = this.layer;
    if (layer == null && isBoundToHandler()) {
      try {
        // The rects are fetched before taking the lock, so a StateUnboundedException here returns
        // the no-op layer without the lock ever being held.
        EditorShowState showState = getStateObservable(EditorShowState.class);
        Rect imageRect = showState.getImageRect();
        Rect stageSize = showState.getStageRect();

        lock.lock();

        // Create the layer lazily, checked again under the lock.
        if (this.layer == null) {
          LayerContract newLayer;
          try {
            newLayer = createLayer();
            this.layer = newLayer;
          } catch (StateObservable.StateUnboundedException e) {
            // A failure is not cached: layer stays null, so the next call tries createLayer again.
            return EMPTY_LISTENER;
          } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_LISTENER;
          } finally {
            lock.unlock();
          }
          // Size and bounds are applied outside the lock and only for an image rect wider than one
          // pixel; a rect 0 or 1 wide leaves the new layer unsized.
          if (imageRect.width() > 1) {
            newLayer.setSize(stageSize.width(), stageSize.height());
            newLayer.setBounds(imageRect);
          }
          return newLayer;
        }

        // Another thread created the layer while this one waited, so release the lock and return
        // that layer.
        lock.unlock();
        return this.layer;

      } catch (StateObservable.StateUnboundedException e) {
        return EMPTY_LISTENER;
      }
    }

    // Not bound to a handler: return the cached layer if there is one, else the no-op layer.
    return layer == null ? EMPTY_LISTENER : layer;
  }

  public LayerContract getCachedLayer() {
    return layer;
  }

  public LayerListSettings getLayerList() {
    if (layerListSettings == null) {
      layerListSettings = findState(LayerListSettings.class);
    }
    return layerListSettings;
  }

  /**
   * @return the layer name.
   */
  @Nullable
  public abstract String getLayerName();

  /**
   * Return graphic item aspect ratio or 1 if aspect ratio does not matter.
   *
   * @return Return graphic item aspect ratio.
   */
  public float getAspectRatio() {
    return 1;
  }

  /**
   * Does nothing if the flag already has the requested value. Activation sets the canvas mode when
   * the subclass names one, then with useList adds this layer to the list and selects it, then
   * calls onActivated; deactivation deselects, then calls onDeactivated. These callbacks land on
   * EMPTY_LISTENER when no layer can be built.
   */
  protected void updateActive(boolean active, boolean useList) {
    if (this.active != active) {
      this.active = active;
      if (active) {
        Integer modeId = getShowStateMode();
        if (modeId != null) {
          getStateObservable(EditorShowState.class).setCanvasMode(modeId);
        }
        if (useList) {
          attachToLayerList();
          getLayerList().selectLayer(this);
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

  public final boolean isTopLayer() {
    // Identity comparison with the list's current top layer.
    return getLayerList().getTopLayer() == this;
  }


  public void setActive(boolean active) {
    updateActive(active, true);
  }

  public final boolean isLocked() {
    return locked;
  }

  public abstract boolean needsSourceInfo();

  /**
   * @return the EditorShowState ID that is assigned this LayerSettings
   */
  @Nullable
  public Integer getShowStateMode() {
    return null;
  }

  protected void onActivate() {
    if (isBoundToHandler()) {
      // The boolean result of onAttached is ignored, and nothing happens while unbound;
      // onDeactivate below works the same way with onDetached.
      getLayer().onAttached();
    }
  }

  protected void onDeactivate() {
    if (isBoundToHandler()) {
      getLayer().onDetached();
    }
  }

  protected void clearLayerCache() {
    // The next getLayer call creates a fresh layer through createLayer.
    layer = null;
  }

  @Override
  public void writeToParcel(@NotNull Parcel dest, int flags) {
    // Only superclass state is parceled; the layer, active and locked are not written.
    super.writeToParcel(dest, flags);
  }


  /**
   * @param locked true if this layer should be marked as locked.
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }
}
