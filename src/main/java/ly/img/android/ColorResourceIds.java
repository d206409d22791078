/*
 * Snap colour ids taken from the app's resource class, so editor code reads the app's own colours.
 */
package ly.img.android;

/**
 * Colour resources of the editor.
 */
public final class ColorResourceIds {
    public static final int snapCenterLineColor = com.alrolio.R.color.imgly_snap_center_line_color;
    public static final int snapRotationLineColor = com.alrolio.R.color.imgly_snap_rotation_line_color;
    public static final int snapBoundsColor = com.alrolio.R.color.imgly_snap_bounds_color;
}
