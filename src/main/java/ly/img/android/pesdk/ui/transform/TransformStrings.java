package ly.img.android.pesdk.ui.transform;

/**
 * The values have no gaps, running from 2131952566 to 2131952569 in suffix order.
 */
public final class TransformStrings {
    public static int transformString1 = 2131952566;
    public static int transformString2 = 2131952567;
    public static int transformString3 = 2131952568;
    public static int transformString4 = 2131952569;
}
