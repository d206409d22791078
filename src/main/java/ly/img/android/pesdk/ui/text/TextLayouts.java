/*
 * Holds layout resource identifiers for the text tool, each a fixed number.
 */
package ly.img.android.pesdk.ui.text;

public final class TextLayouts {
    public static int textLayout1 = 2131558520;
    public static int textLayout2 = 2131558521;
    public static int textLayout3 = 2131558541;
    public static int textLayout4 = 2131558549;
    public static int textLayout5 = 2131558553;
  /**
   * Names the tool panels and items read.
   */
  public static int fontItemLayout = 2131558520;
  public static int fontPreviewItemLayout = 2131558521;
  public static int textToolPanel = 2131558549;
}
