/*
 * Exposes two widgets' styleable arrays and one attribute index for each under short Java names.
 */
package ly.img.android.pesdk.ui;

import com.alrolio.R;

/**
 * Attribute sets of the editor's widgets.
 */
public final class UiStyleables {
  public static int[] HorizontalListView = R.styleable.HorizontalListView;
  /**
   * Index into the TypedArray read with HorizontalListView; its R name adds a prefix that this
   * field drops.
   */
  public static int HorizontalListView_animated = R.styleable.HorizontalListView_imgly_animated;
  public static int[] ImgLyTitleBar = R.styleable.ImgLyTitleBar;
  public static int ImgLyTitleBar_imgly_traitBar_tabContent = R.styleable.ImgLyTitleBar_imgly_traitBar_tabContent;
}
