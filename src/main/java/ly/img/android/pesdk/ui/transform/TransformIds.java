/*
 * Holds view ids for the transform tool, seven fixed numbers and three controls read from the
 * generated R class.
 */
package ly.img.android.pesdk.ui.transform;

public final class TransformIds {
    public static int transformId1 = 2131361931;
    public static int transformId2 = 2131361984;
    public static int transformId3 = 2131361986;
    /**
     * Same value as TextIds.textId2 and TextDesignIds.textDesignId2; transformId6 likewise equals
     * TextIds.textId5.
     */
    public static int transformId4 = 2131362071;
    public static int transformId5 = 2131362299;
    public static int transformId6 = 2131362330;
    public static int transformId7 = 2131362652;
  /**
   * Names the tool panels and items read.
   */
  public static int flipHorizontalButton = com.alrolio.R.id.imgly_transform_flip_horizontal_button;
  public static int flipVerticalButton = com.alrolio.R.id.imgly_transform_flip_vertical_button;
  public static int rotationSlider = com.alrolio.R.id.imgly_transform_rotation_slider;
}
