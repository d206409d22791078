/*
 * Holds the filter tool's view ids; filterListView and filterHeader carry the same values as
 * FrameIds.frameListView and FrameIds.frameTitleView.
 */
package ly.img.android.pesdk.ui.filter;

public final class FilterIds {
  public static int filterListView = 2131362071;
  public static int filterPreviewView = 2131362234;
  public static int filterHeader = 2131362330;
  public static int filterToolbar = 2131362628;
  public static int filterApplyButton = 2131362805;
}
