/*
 * Holds the frame tool's title and label ids, for none, square, round, cancel and apply, as public
 * static ints.
 */
package ly.img.android.pesdk.ui.frame;

public final class FrameStrings {
  public static int frameTitle = 2131952472;
  public static int frameNoneLabel = 2131952474;
  public static int frameSquareLabel = 2131952475;
  public static int frameRoundLabel = 2131952476;
  public static int frameCancelLabel = 2131952477;
  public static int frameApplyLabel = 2131952478;
}
