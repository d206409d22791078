/*
 * Holds fixed layout resource identifiers for the transform tool.
 */
package ly.img.android.pesdk.ui.transform;

public final class TransformLayouts {
    public static int transformLayout1 = 2131558514;
    public static int transformLayout2 = 2131558515;
    public static int transformLayout3 = 2131558516;
    public static int transformLayout4 = 2131558554;
  /**
   * Names the tool panels and items read.
   */
  public static int TRANSFORM_LAYOUT3 = 2131558516;
  public static int cropItemLayout = 2131558514;
  public static int cropMaskItemLayout = 2131558515;
  public static int transformToolPanel = 2131558554;
}
