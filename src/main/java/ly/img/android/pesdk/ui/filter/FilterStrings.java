/*
 * Holds the filter title and none-label ids as public static ints.
 */
package ly.img.android.pesdk.ui.filter;

public final class FilterStrings {
  public static int filterNoneLabel = 2131952460;
  public static int filterTitle = 2131952461;
}
