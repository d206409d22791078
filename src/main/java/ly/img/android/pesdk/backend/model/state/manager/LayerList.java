/*
 * Keeps layer settings in an ArrayList whose for-each iterators come from a static pool of up to
 * 1000 reusable iterators shared by all lists. obtainIterator takes a pooled iterator and rebinds
 * it to this list, or creates a new one. An iterator goes back to the pool only when hasNext
 * returns false, so loops that stop early leave theirs unpooled.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;

public final class LayerList extends ArrayList<AbsLayerSettings> {
  // Pool of finished iterators that can be handed out again.
  private static final LayerList.a[] a_4 = new a[1000];

  public LayerList(LayerListSettings layerListSettings) {
    super();
  }

  @NonNull
  @Override
  public Iterator<AbsLayerSettings> iterator() {
    return obtainIterator();
  }

  public a obtainIterator() {

    // Each slot is cleared under the pool lock as it is read, so one pooled iterator is never
    // handed to two callers.
    synchronized (a_4) {
      for (int i = 0; i < a_4.length; i++) {
        a iterator = a_4[i];
        if (iterator != null) {
          a_4[i] = null;
          if (iterator.a) {
            iterator.b(this);
            return iterator;
          }
        }
      }
    }

    return new a(this);
  }

  /**
   * Gives -1 for an empty list; with three layers it is 2.
   */
  public int topLayerIndex() {
    return super.size() - 1;
  }

  private static class a implements Iterator<AbsLayerSettings> {
    // Set once the iterator has run out and was put back into the pool.
    private volatile boolean a = false;
    private LayerList b = null;
    private int c = 0;
    private int d = 0;

    a(LayerList list) {
      b(list);
    }

    /**
     * The size is captured at bind time, so hasNext stops after that many elements even if the
     * list grows later.
     */
    public void b(LayerList list) {
      this.b = list;
      a = false;
      c = list.size();
      d = 0;
    }

    @Override
    public AbsLayerSettings next() {
      LayerList list = b;
      if (list != null) {
        return list.get(d++);
      }
      // Gives null once the iterator is back in the pool, because d clears the list reference.
      return null;
    }

    /**
     * Runs at most once per binding; when all 1000 slots are taken, the iterator is not stored
     * anywhere.
     */
    public void d() {
      if (a == false) {
        synchronized (a_4) {
          a = true;
          b = null;
          for (int i = 0; i < a_4.length; i++) {
            if (a_4[i] == null) {
              a_4[i] = this;
              return;
            }
          }
        }
      }
    }

    @Override
    public boolean hasNext() {
      if (d < c) {

        return true;
      } else {
        d();
        return false;
      }
    }
  }
}
