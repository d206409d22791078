package ly.img.android.pesdk.ui;

/**
 * The editor's theme (UiConfigTheme's value, set by the start-up's ThemeInit).
 */
public class f {
    public static int a = com.alrolio.R.style.Imgly_Theme_Editor;
}
