/*
 * Holds string resource identifiers for the transform tool, four fixed and three read from the
 * generated R class.
 */
package ly.img.android.pesdk.ui.transform;

public final class TransformStrings {
    /**
     * Values are consecutive, so transformStringN is 2131952565 + N, giving 2131952569 for
     * transformString4.
     */
    public static int transformString1 = 2131952566;
    public static int transformString2 = 2131952567;
    public static int transformString3 = 2131952568;
    public static int transformString4 = 2131952569;
  /**
   * Names the tool panels and items read.
   */
  public static int crop1To1Title = com.alrolio.R.string.imgly_transform_crop1_to1_title;
  public static int cropFreeTitle = com.alrolio.R.string.imgly_transform_crop_free_title;
  public static int cropResetTitle = com.alrolio.R.string.imgly_transform_crop_reset_title;
}
