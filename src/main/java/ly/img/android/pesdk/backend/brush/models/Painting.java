/*
 * Keeps an ordered list of PaintChunks plus at most one current chunk that receives points. A
 * stroke runs startChunk, then addPoint or addPoints, then finishChunk or discardChunk; calling
 * addPoint before startChunk throws. Every change is announced to PaintingListeners. The chunk
 * list carries its own fair lock, which clear, discardChunk, startChunk and revertState take
 * around structural changes. As a Savable, it snapshots the list with createSaveState and restores
 * it with revertState, which is reported as a clear. Parcelling writes only the chunk list, so the
 * current chunk and the listeners are lost.
 */
package ly.img.android.pesdk.backend.brush.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.model.state.manager.Savable;
import ly.img.android.pesdk.utils.CallbackSet;

public class Painting implements Parcelable, Savable<Painting.PaintingChunkList> {
  public static final Creator<Painting> CREATOR = new Creator<Painting>() {
    @Override
    public Painting createFromParcel(Parcel in) {
      return new Painting(in);
    }

    @Override
    public Painting[] newArray(int size) {
      return new Painting[size];
    }
  };
  /**
   * Null until startChunk runs, after finishChunk or discardChunk, and after unparcelling.
   */
  private PaintChunk currentChunk;
  private PaintingListenerList listeners = new PaintingListenerList();
  private PaintingChunkList chunks = new PaintingChunkList();

  public Painting() {
  }

  protected Painting(Parcel in) {
    // Fills the already-created empty list; currentChunk stays null, so a new startChunk is needed
    // before adding points.
    in.readList(chunks, PaintChunk.class.getClassLoader());
  }

  public void addListener(@NonNull PaintingListener listener) {
    listeners.addCallback(listener);
  }

  public void addPoint(float x, float y) {
    if (currentChunk == null) {
      throw new IllegalStateException(
          "You need to call #startPaintChunk(Brush), before you can add Points");
    }

    // The chunk's own listeners fire first, then each PaintingListener gets onChanged.
    currentChunk.addPoint(x, y);
    listeners.notifyChanged(this);
  }

  public void addPoints(float[] points) {
    // Values are read as x,y pairs and a trailing odd value is ignored. For example, length 5
    // yields the points (0,1) and (2,3), and each point sends its own notification.
    for (int i = 0; i + 1 < points.length; i += 2) {
      addPoint(points[i], points[i + 1]);
    }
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

    // Delegates to PaintingChunkList.equals, which compares chunks by identity.
    PaintingChunkList that = ((Painting) o).chunks;

    if (chunks != null) {
      return chunks.equals(that);
    }

    return that == null;
  }

  public void clear() {
    chunks.lock();
    try {
      chunks.clear();
    } finally {
      chunks.unlock();
    }

    // Listeners are notified only after the lock is released.
    listeners.notifyCleared(this);
  }

  @Override
  public PaintingChunkList createSaveState() {
    // The copy holds the same chunk objects, so it is a shallow snapshot taken while the source is
    // locked.
    return new PaintingChunkList(chunks);
  }

  /**
   * Returns whether a current chunk existed; finishing it fires that chunk's onFinished.
   */
  public boolean finishChunk() {
    if (currentChunk != null) {
      currentChunk.finish();
      currentChunk = null;
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return chunks != null ? chunks.hashCode() : 0;
  }

  @NonNull
  public PaintingChunkList getChunks() {
    // Returns the live list rather than a copy; callers that need a stable view can bracket access
    // with lock() and unlock().
    return chunks;
  }

  public void removeListener(@NonNull PaintingListener listener) {
    listeners.removeCallback(listener);
  }

  // Drops the current chunk only while it is unfinished and still short.
  public boolean discardChunk() {
    if (currentChunk != null && !currentChunk.isRemovable()) {
      chunks.lock();
      try {
        // ArrayList.remove uses equals, which compares points and brush, so it removes the first
        // chunk equal to the current one.
        chunks.remove(currentChunk);
      } finally {
        chunks.unlock();
      }

      listeners.notifyChunkRemoved(this, currentChunk);
      currentChunk = null;
      return true;
    }

    return false;
  }

  @Override
  public void revertState(PaintingChunkList revertValue) {
    // Replaces the contents in place and keeps the same list object.
    chunks.set(revertValue);
    listeners.notifyCleared(this);
  }

  /**
   * This is the only synchronized method; the others rely on the list lock.
   */
  public synchronized PaintChunk startChunk(Brush brush) {
    // A leftover chunk is finished, not discarded, so it stays in the list and a warning is
    // logged.
    if (finishChunk()) {
      Log.w("BRUSH", "Warning: old PaintChuck not finalized");
    }

    currentChunk = new PaintChunk(brush);

    chunks.lock();
    try {
      chunks.add(currentChunk);
    } finally {
      chunks.unlock();
    }

    listeners.notifyChunkStarted(this, currentChunk);

    return currentChunk;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each PaintChunk is written through its own Parcelable implementation.
    dest.writeList(chunks);
  }

  public static interface PaintingListener {
    public void onChanged(@NonNull Painting me);

    public void onChunkStarted(@NonNull Painting me, PaintChunk chunk);

    public void onChunkRemoved(@NonNull Painting me, PaintChunk chunk);

    public void onCleared(@NonNull Painting me);
  }

  /**
   * ArrayList methods do not take the lock themselves; callers bracket access with lock() and
   * unlock(), both of which return this for chaining.
   */
  public static class PaintingChunkList extends ArrayList<PaintChunk> {
    /**
     * A fair lock hands itself to waiting threads in arrival order.
     */
    private final Lock locked = new ReentrantLock(true);

    public PaintingChunkList() {
    }

    public PaintingChunkList(PaintingChunkList toCopy) {
      // lock() returns the source, so it stays locked while super copies it and is released
      // afterwards.
      super(toCopy.lock());
      toCopy.unlock();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      PaintingChunkList other = (PaintingChunkList) o;
      // Both lists stay locked for the whole comparison, and every return path unlocks both.
      other.lock();
      lock();

      if (other == this) {
        other.unlock();
        unlock();
        return true;
      }

      if (other.size() != size()) {
        other.unlock();
        unlock();
        return false;
      }

      for (int i = 0; i < size(); i++) {
        PaintChunk that = other.get(i);
        PaintChunk my = get(i);
        // Elements are compared by identity, not by PaintChunk.equals, so lists that hold equal
        // but distinct chunks are unequal.
        if (that != my) {
          other.unlock();
          unlock();
          return false;
        }
      }

      other.unlock();
      unlock();
      return true;
    }

    @Nullable
    public PaintChunk last() {
      // Returns null for an empty list.
      if (size() > 0) {
        return get(size() - 1);
      }
      return null;
    }

    public PaintingChunkList lock() {
      locked.lock();
      return this;
    }

    public void set(PaintingChunkList toCopyFrom) {
      lock();
      toCopyFrom.lock();
      try {
        clear();
        // Copies references, so both lists then share the same chunk objects.
        addAll(toCopyFrom);
      } finally {
        unlock();
        toCopyFrom.unlock();
      }
    }

    /**
     * ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold the
     * lock.
     */
    public PaintingChunkList unlock() {
      locked.unlock();
      return this;
    }
  }

  private static final class PaintingListenerList extends CallbackSet<PaintingListener> {
    /**
     * Each listener gets onChunkRemoved and then onChanged before the loop moves to the next
     * listener.
     */
    private void notifyChunkRemoved(@NonNull Painting painting, PaintChunk chunk) {
      for (PaintingListener listener : this) {
        listener.onChunkRemoved(painting, chunk);
        listener.onChanged(painting);
      }
    }

    private void notifyChanged(@NonNull Painting painting) {
      for (PaintingListener listener : this) {
        listener.onChanged(painting);
      }
    }

    private void notifyChunkStarted(@NonNull Painting painting, PaintChunk chunk) {
      for (PaintingListener listener : this) {
        listener.onChunkStarted(painting, chunk);
      }
    }

    private void notifyCleared(@NonNull Painting painting) {
      for (PaintingListener listener : this) {
        listener.onCleared(painting);
      }
    }
  }
}
