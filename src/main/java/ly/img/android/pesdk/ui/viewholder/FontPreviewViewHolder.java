package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Shows a font preview entry like a font entry, in the preview item layout.
 */
public class FontPreviewViewHolder extends FontViewHolder {
  public FontPreviewViewHolder(@NonNull View itemView) {
    super(itemView);
  }
}
