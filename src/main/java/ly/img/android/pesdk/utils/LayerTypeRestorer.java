package ly.img.android.pesdk.utils;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Switches the given views to hardware layers while the animation runs
 * and restores their previous layer types when it ends.
 */
public class LayerTypeRestorer implements Animator.AnimatorListener {
  @NonNull
  private final HashMap<View, Integer> savedLayerTypes = new HashMap<>();

  /**
   * The donor is saved and restored like any restoree. A view passed twice keeps a single entry.
   */
  public LayerTypeRestorer(@NonNull View donor, @NonNull View... restorees) {
    savedLayerTypes.put(donor, donor.getLayerType());

    for (View view : restorees) {
      savedLayerTypes.put(view, view.getLayerType());
    }
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    for (Map.Entry<View, Integer> entry : savedLayerTypes.entrySet()) {
      View view = entry.getKey();
      // The type is captured again here, so the end restores what the view had right before this
      // run, not what it had at construction.
      entry.setValue(view.getLayerType());
      view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    // Animator also calls onAnimationEnd after a cancel, so canceled runs restore the layer types
    // too.
    for (Map.Entry<View, Integer> entry : savedLayerTypes.entrySet()) {
      entry.getKey().setLayerType(entry.getValue(), null);
    }
  }

  @Override
  public final void onAnimationRepeat(Animator animation) {
    // This callback is not needed.
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
    // This callback is not needed.
  }
}
