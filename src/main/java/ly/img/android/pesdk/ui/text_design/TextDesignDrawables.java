package ly.img.android.pesdk.ui.text_design;

/**
 * The values fall into runs that cannot be computed from the suffix. textDesignDrawable1 and 2 are
 * 2131231515 and 2131231516, and 3 to 5 are 2131231542 to 2131231544. 6 to 17 are 2131231575 to
 * 2131231586, and 18 to 21 are 2131231588 to 2131231591.
 */
public final class TextDesignDrawables {
    public static int textDesignDrawable1 = 2131231515;
    public static int textDesignDrawable10 = 2131231579;
    public static int textDesignDrawable11 = 2131231580;
    public static int textDesignDrawable12 = 2131231581;
    public static int textDesignDrawable13 = 2131231582;
    public static int textDesignDrawable14 = 2131231583;
    public static int textDesignDrawable15 = 2131231584;
    public static int textDesignDrawable16 = 2131231585;
    public static int textDesignDrawable17 = 2131231586;
    public static int textDesignDrawable18 = 2131231588;
    public static int textDesignDrawable19 = 2131231589;
    public static int textDesignDrawable2 = 2131231516;
    public static int textDesignDrawable20 = 2131231590;
    public static int textDesignDrawable21 = 2131231591;
    public static int textDesignDrawable3 = 2131231542;
    public static int textDesignDrawable4 = 2131231543;
    public static int textDesignDrawable5 = 2131231544;
    public static int textDesignDrawable6 = 2131231575;
    public static int textDesignDrawable7 = 2131231576;
    public static int textDesignDrawable8 = 2131231577;
    public static int textDesignDrawable9 = 2131231578;
}
