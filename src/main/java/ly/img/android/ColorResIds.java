package ly.img.android;

/**
 * Colours of the transform handles.
 */
public class ColorResIds {
    public static int edgeColor = com.alrolio.R.color.imgly_transform_edge_color;
    public static int lineColor = com.alrolio.R.color.imgly_transform_line_color;
}
