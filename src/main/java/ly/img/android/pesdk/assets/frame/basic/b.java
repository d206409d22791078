/*
 * Holds thirty-six drawable ids as mutable static ints, four frames of nine pieces each. Within a
 * frame the pieces follow the alphabetical order of their suffixes: bottom, bottom_left,
 * bottom_right, left, right, thumb, top, top_left, top_right. The letters run a to z and then
 * continue with A to J, so a field's letter gives its position.
 */
package ly.img.android.pesdk.assets.frame.basic;

/**
 * Drawable ids of the frame pieces, nine letters a frame (the frame's thumbnail is one of them: f,
 * o, x and G), frames in alphabetical order.
 */
public final class b {
    /**
     * Fields a to i are the art_decor pieces; f, the sixth, is its thumbnail.
     */
    public static int a = com.alrolio.R.drawable.imgly_frame_art_decor_bottom;
    public static int b = com.alrolio.R.drawable.imgly_frame_art_decor_bottom_left;
    public static int c = com.alrolio.R.drawable.imgly_frame_art_decor_bottom_right;
    public static int d = com.alrolio.R.drawable.imgly_frame_art_decor_left;
    public static int e = com.alrolio.R.drawable.imgly_frame_art_decor_right;
    public static int f = com.alrolio.R.drawable.imgly_frame_art_decor_thumb;
    public static int g = com.alrolio.R.drawable.imgly_frame_art_decor_top;
    public static int h = com.alrolio.R.drawable.imgly_frame_art_decor_top_left;
    public static int i = com.alrolio.R.drawable.imgly_frame_art_decor_top_right;
    /**
     * Fields j to r are the black_passepartout pieces; o, the sixth of these, is its thumbnail.
     */
    public static int j = com.alrolio.R.drawable.imgly_frame_black_passepartout_bottom;
    public static int k = com.alrolio.R.drawable.imgly_frame_black_passepartout_bottom_left;
    public static int l = com.alrolio.R.drawable.imgly_frame_black_passepartout_bottom_right;
    public static int m = com.alrolio.R.drawable.imgly_frame_black_passepartout_left;
    public static int n = com.alrolio.R.drawable.imgly_frame_black_passepartout_right;
    public static int o = com.alrolio.R.drawable.imgly_frame_black_passepartout_thumb;
    public static int p = com.alrolio.R.drawable.imgly_frame_black_passepartout_top;
    public static int q = com.alrolio.R.drawable.imgly_frame_black_passepartout_top_left;
    public static int r = com.alrolio.R.drawable.imgly_frame_black_passepartout_top_right;
    /**
     * Fields s to A are the dia pieces. After z the letters go on with uppercase A, the ninth
     * piece, and x is the thumbnail.
     */
    public static int s = com.alrolio.R.drawable.imgly_frame_dia_bottom;
    public static int t = com.alrolio.R.drawable.imgly_frame_dia_bottom_left;
    public static int u = com.alrolio.R.drawable.imgly_frame_dia_bottom_right;
    public static int v = com.alrolio.R.drawable.imgly_frame_dia_left;
    public static int w = com.alrolio.R.drawable.imgly_frame_dia_right;
    public static int x = com.alrolio.R.drawable.imgly_frame_dia_thumb;
    public static int y = com.alrolio.R.drawable.imgly_frame_dia_top;
    public static int z = com.alrolio.R.drawable.imgly_frame_dia_top_left;
    public static int A = com.alrolio.R.drawable.imgly_frame_dia_top_right;
    /**
     * Fields B to J are the wood_passepartout pieces; G, the sixth, is its thumbnail, as in every
     * group of nine.
     */
    public static int B = com.alrolio.R.drawable.imgly_frame_wood_passepartout_bottom;
    public static int C = com.alrolio.R.drawable.imgly_frame_wood_passepartout_bottom_left;
    public static int D = com.alrolio.R.drawable.imgly_frame_wood_passepartout_bottom_right;
    public static int E = com.alrolio.R.drawable.imgly_frame_wood_passepartout_left;
    public static int F = com.alrolio.R.drawable.imgly_frame_wood_passepartout_right;
    public static int G = com.alrolio.R.drawable.imgly_frame_wood_passepartout_thumb;
    public static int H = com.alrolio.R.drawable.imgly_frame_wood_passepartout_top;
    public static int I = com.alrolio.R.drawable.imgly_frame_wood_passepartout_top_left;
    public static int J = com.alrolio.R.drawable.imgly_frame_wood_passepartout_top_right;
}
