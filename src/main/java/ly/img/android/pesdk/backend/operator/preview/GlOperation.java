/*
 * Base class for GL pipeline steps. execute runs init once, and again after onRelease, then
 * compares the input texture's id and hash with the last ones. Either change sets the redraw and
 * dirty flags before the call goes to applyOperation. flagAsDirty raises the dirty flag and
 * notifies the listener so an owner can react. width and height hold what setSize last gave, and
 * are 0 before any call.
 */
package ly.img.android.pesdk.backend.operator.preview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.opengl.canvas.GlObject;
import ly.img.android.opengl.textures.GlTexture2;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public abstract class GlOperation extends GlObject {
  private OperationListener listener;
  /**
   * volatile, so flag writes made on one thread are seen on others.
   */
  private volatile boolean dirty = true;
  private volatile boolean dirtyPending = true;
  private volatile boolean needsRedraw = true;
  protected boolean needsInit = true;
  /**
   * Both start at -1. A null input counts as id 0 and hash 0, so even a first null input marks the
   * operation dirty.
   */
  private int lastInputId = -1;
  private long lastInputHash = -1;

  protected int width;
  protected int height;

  protected GlOperation() {
  }

  public abstract void bindStateHandler(StateHandler stateHandler);

  @Nullable
  protected abstract GlTexture2 applyOperation(GlTexture2 inputTexture);

  protected abstract void init();

  public GlTexture2 execute(@Nullable GlTexture2 inputTexture) {
    if (needsInit) {
      init();
      needsInit = false;
    }

    int inputTextureId = 0;
    long inputTextureHash = 0;
    if (inputTexture != null) {
      inputTextureId = inputTexture.getId();
      inputTextureHash = inputTexture.getHash();
    }

    // A change in either the id or the hash counts as new input.
    if (lastInputHash != inputTextureHash || lastInputId != inputTextureId) {
      lastInputHash = inputTextureHash;
      lastInputId = inputTextureId;
      needsRedraw = true;
      dirty = true;
    }

    return applyOperation(inputTexture);
  }

  public void setListener(OperationListener listener) {
    this.listener = listener;
  }

  public void flagAsDirty() {
    // dirtyPending becomes true if it already was, or if dirty was already set before this call.
    dirtyPending = dirtyPending || dirty;
    dirty = true;
    if (listener != null) {
      listener.onOperationChanged(this);
    }
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public boolean isDirty() {
    return dirty;
  }

  /**
   * Drops the listener and forces init on the next execute.
   */
  @Override
  public void onRelease() {
    listener = null;
    needsInit = true;
  }

  public interface OperationListener {
    void onOperationChanged(GlOperation operation);
  }

  @NonNull
  @Override
  public String toString() {
    return "GlOperation{" +
        "id=" + getClass().getName() +
        '}';
  }
}
