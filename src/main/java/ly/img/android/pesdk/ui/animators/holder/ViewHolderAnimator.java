package ly.img.android.pesdk.ui.animators.holder;

import androidx.core.view.i0;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hooks that set up and clear the add and remove animations of a RecyclerView holder.
 */
public interface ViewHolderAnimator {
  void prepareAddAnimation(RecyclerView.E holder, i0 state);

  void clearAddAnimation(RecyclerView.E holder);

  void clearRemoveAnimation(RecyclerView.E holder);

  void prepareRemoveAnimation(RecyclerView.E holder, i0 state);
}
