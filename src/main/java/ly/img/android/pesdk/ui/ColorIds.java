/*
 * Gives the colour-name string ids short Java names; each field is copied from the generated R
 * class when this class initialises, and being public and not final it can be reassigned before
 * use.
 */
package ly.img.android.pesdk.ui;

/**
 * Names of the colours in the colour lists.
 */
public class ColorIds {
    /**
     * Names follow the resource names in camelCase after a shared prefix, so lightBlue reads the
     * string ending light_blue and skyBlue the one ending sky_blue.
     */
    public static int aqua = com.alrolio.R.string.imgly_color_name_aqua;
    public static int aquamarine = com.alrolio.R.string.imgly_color_name_aquamarine;
    public static int black = com.alrolio.R.string.imgly_color_name_black;
    public static int blue = com.alrolio.R.string.imgly_color_name_blue;
    public static int colorPicker = com.alrolio.R.string.imgly_color_name_color_picker;
    public static int gold = com.alrolio.R.string.imgly_color_name_gold;
    public static int gray = com.alrolio.R.string.imgly_color_name_gray;
    public static int green = com.alrolio.R.string.imgly_color_name_green;
    public static int lightBlue = com.alrolio.R.string.imgly_color_name_light_blue;
    public static int lime = com.alrolio.R.string.imgly_color_name_lime;
    public static int orange = com.alrolio.R.string.imgly_color_name_orange;
    public static int orchid = com.alrolio.R.string.imgly_color_name_orchid;
    public static int pink = com.alrolio.R.string.imgly_color_name_pink;
    public static int purple = com.alrolio.R.string.imgly_color_name_purple;
    public static int red = com.alrolio.R.string.imgly_color_name_red;
    public static int skyBlue = com.alrolio.R.string.imgly_color_name_sky_blue;
    public static int transparent = com.alrolio.R.string.imgly_color_name_transparent;
    public static int turquoise = com.alrolio.R.string.imgly_color_name_turquoise;
    public static int violet = com.alrolio.R.string.imgly_color_name_violet;
    public static int white = com.alrolio.R.string.imgly_color_name_white;
    /**
     * As non-final fields these are not constant expressions, so Java switch case labels cannot
     * use them.
     */
    public static int yellow = com.alrolio.R.string.imgly_color_name_yellow;
}
