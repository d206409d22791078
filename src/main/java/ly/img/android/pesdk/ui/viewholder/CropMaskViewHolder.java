package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A crop ratio shown as a mask shape (round crop): like {@link CropViewHolder}, in the mask layout.
 */
public class CropMaskViewHolder extends CropViewHolder {
  public CropMaskViewHolder(@NonNull View itemView) {
    super(itemView);
  }
}
