package ly.img.android.pesdk.ui;

/**
 * Icons of the editor's accept and cancel buttons and of the main menu.
 */
public class b {
  /** Cancel (close at the main menu). */
  public static int c = com.alrolio.R.drawable.imgly_icon_cancel;
  /** Accept a tool's changes. */
  public static int d = com.alrolio.R.drawable.imgly_icon_accept;
  /** Save the edit, at the main menu. */
  public static int D = com.alrolio.R.drawable.imgly_icon_save;
  /** Remove the background (main-menu quick option 4). */
  public static int b = com.alrolio.R.drawable.imgly_icon_remove_background;
  /** Mute the video (main-menu quick option 3). */
  public static int i = com.alrolio.R.drawable.imgly_icon_mute;
  /** Play or pause the video (main-menu quick option 2). */
  public static int z = com.alrolio.R.drawable.imgly_icon_play_pause;
  /** Main-menu tool: video composition. */
  public static int S = com.alrolio.R.drawable.imgly_icon_tool_composition;
  /** Main-menu tool: trim. */
  public static int R = com.alrolio.R.drawable.imgly_icon_tool_trim;
  /** Main-menu tool: audio overlay. */
  public static int H = com.alrolio.R.drawable.imgly_icon_tool_audio;
  /** Main-menu tool: transform. */
  public static int Q = com.alrolio.R.drawable.imgly_icon_tool_transform;
  /** Main-menu tool: filter. */
  public static int J = com.alrolio.R.drawable.imgly_icon_tool_filter;
  /** Main-menu tool: adjustment. */
  public static int G = com.alrolio.R.drawable.imgly_icon_tool_adjustment;
  /** Main-menu tool: focus. */
  public static int K = com.alrolio.R.drawable.imgly_icon_tool_focus;
  /** Main-menu tool: sticker. */
  public static int N = com.alrolio.R.drawable.imgly_icon_tool_sticker;
  /** Main-menu tool: text. */
  public static int O = com.alrolio.R.drawable.imgly_icon_tool_text;
  /** Main-menu tool: text design. */
  public static int P = com.alrolio.R.drawable.imgly_icon_tool_text_design;
  /** Main-menu tool: overlay. */
  public static int M = com.alrolio.R.drawable.imgly_icon_tool_overlay;
  /** Main-menu tool: frame. */
  public static int L = com.alrolio.R.drawable.imgly_icon_tool_frame;
  /** Main-menu tool: brush. */
  public static int I = com.alrolio.R.drawable.imgly_icon_tool_brush;
}
