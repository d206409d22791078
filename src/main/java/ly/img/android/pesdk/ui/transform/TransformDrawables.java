package ly.img.android.pesdk.ui.transform;

/**
 * The values are neither consecutive nor final, so compare against the fields rather than
 * literals.
 */
public final class TransformDrawables {
    public static int transformDrawable1 = 2131231414;
    public static int transformDrawable2 = 2131231424;
    public static int transformDrawable3 = 2131231561;
}
