/*
 * Holds drawable resource identifiers for the transform tool, three fixed numbers and three icons
 * read from the generated R class.
 */
package ly.img.android.pesdk.ui.transform;

public final class TransformDrawables {
    public static int transformDrawable1 = 2131231414;
    public static int transformDrawable2 = 2131231424;
    public static int transformDrawable3 = 2131231561;
  /**
   * Names the tool panels and items read.
   */
  public static int cropFreeIcon = com.alrolio.R.drawable.imgly_transform_crop_free_icon;
  public static int flipHorizontalIcon = com.alrolio.R.drawable.imgly_transform_flip_horizontal_icon;
  public static int flipVerticalIcon = com.alrolio.R.drawable.imgly_transform_flip_vertical_icon;
}
