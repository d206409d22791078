/*
 * A PaintChunk records one stroke: the brush it was drawn with, the points collected in a
 * MeshBuilder, and a finished flag. Painting in this package creates chunks through the
 * package-private constructor and feeds them through addPoint. Each added point, and the first
 * call to finish, is reported to the chunk's CallbackSet-based listener list. A Parcel carries
 * only the flattened points, the brush and the flag, so a restored chunk starts with an empty
 * listener list. Equality and hashing depend on points and brush alone.
 */
package ly.img.android.pesdk.backend.brush.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.utils.CallbackSet;
import ly.img.android.pesdk.utils.MeshBuilder;

public class PaintChunk implements Parcelable {
  public static final Creator<PaintChunk> CREATOR = new Creator<PaintChunk>() {
    @Override
    public PaintChunk createFromParcel(Parcel in) {
      return new PaintChunk(in);
    }

    @Override
    public PaintChunk[] newArray(int size) {
      return new PaintChunk[size];
    }
  };
  private static long nextId = 0;
  /**
   * Each instance takes the next value of the shared static counter. The id plays no part in
   * equals, hashCode or the parcel, so a restored chunk draws a new id.
   */
  private final long id = nextId++;
  public final MeshBuilder points;
  public final Brush brush;
  private boolean finished;
  private ChunkListenerList listeners;

  PaintChunk(Brush brush) {
    this.brush = brush;
    this.points = new MeshBuilder();
    listeners = new ChunkListenerList();
  }

  /**
   * Reads the fields in the same order that writeToParcel writes them. The listener list is
   * created fresh because listeners are never parcelled.
   */
  protected PaintChunk(Parcel in) {
    points = new MeshBuilder(in.createFloatArray());
    brush = in.readParcelable(Brush.class.getClassLoader());
    finished = in.readByte() != 0;

    listeners = new ChunkListenerList();
  }

  void addPoint(@NonNull float x, float y) {
    points.addPoint(x, y);

    listeners.notifyPointAdded(this);
  }

  /**
   * Only the first call sets the flag and fires onFinished, so listeners see that event at most
   * once.
   */
  public void finish() {
    if (!finished) {
      finished = true;

      listeners.notifyFinished(this);
    }
  }

  public boolean isFinished() {
    return finished;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    PaintChunk paintChunk = (PaintChunk) o;

    // Compares points and brush as the chunk's value and ignores id, finished and listeners, which
    // keeps equals consistent with hashCode.
    if (points != null) {
      return points.equals(paintChunk.points) && (brush != null ? brush.equals(paintChunk.brush) : paintChunk.brush == null);
    }
    if (paintChunk.points == null) {
      return brush != null ? brush.equals(paintChunk.brush) : paintChunk.brush == null;
    }
    return false;
  }

  /**
   * For example, an unfinished chunk with points.size() of 21 is removable and one of 20 is not.
   * Painting.discardChunk only drops chunks for which this returns false.
   */
  public boolean isRemovable() {
    return finished || points.size() > 20;
  }

  @Override
  protected void finalize() {
    if (listeners != null) {
      listeners.clear();
    }
  }

  @Override
  public int hashCode() {
    int result = points != null ? points.hashCode() : 0;
    result = 31 * result + (brush != null ? brush.hashCode() : 0);
    return result;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the Parcel constructor: float array, then brush, then the
    // finished byte.
    dest.writeFloatArray(points.toFloatArray());
    dest.writeParcelable(brush, flags);
    dest.writeByte((byte) (finished ? 1 : 0));
  }

  public static interface PaintChunkListener {
    public void onPointAdded(PaintChunk emitter);

    public void onFinished(PaintChunk emitter);
  }

  private static final class ChunkListenerList extends CallbackSet<PaintChunkListener> {
    private void notifyPointAdded(@NonNull PaintChunk paintChunk) {
      for (PaintChunkListener listener : this) {
        listener.onPointAdded(paintChunk);
      }
    }

    private void notifyFinished(@NonNull PaintChunk paintChunk) {
      for (PaintChunkListener listener : this) {
        listener.onFinished(paintChunk);
      }
    }
  }
}
