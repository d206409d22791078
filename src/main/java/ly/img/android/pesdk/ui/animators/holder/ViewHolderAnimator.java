/*
 * Declares add and remove animation hooks for RecyclerView view holders; the prepare methods also
 * take a ViewPropertyAnimatorListener, the clear methods only the holder.
 */
package ly.img.android.pesdk.ui.animators.holder;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderAnimator {
  void prepareAddAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener state);

  void clearAddAnimation(RecyclerView.ViewHolder holder);

  void clearRemoveAnimation(RecyclerView.ViewHolder holder);

  void prepareRemoveAnimation(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener state);
}
