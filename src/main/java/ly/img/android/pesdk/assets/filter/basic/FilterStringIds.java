package ly.img.android.pesdk.assets.filter.basic;

/**
 * Label ids passed to the FilterItem and FolderItem constructors in FilterListFactory. The fields are static but not
 * final, so each read sees the current value rather than an inlined constant. The grouping in this
 * file does not follow the category order of the list. SunsetLabel and SunsetDuotoneLabel are
 * separate ids for two different filters, and so are BreezeLabel and BreezyDuotoneLabel.
 */
public final class FilterStringIds {

    // String names
    public static int NoneFilterLabel = 2131952433;
    /**
     * The seven category labels each go to exactly one FolderItem in createFilterList, matched by
     * name, e.g. DuotoneCategoryLabel to imgly_filter_category_duotone.
     */
    public static int DuotoneCategoryLabel = 2131952455;
    public static int BwCategoryLabel = 2131952453;
    public static int VintageCategoryLabel = 2131952458;
    public static int LegacyCategoryLabel = 2131952456;
    public static int SmoothCategoryLabel = 2131952457;
    public static int WarmCategoryLabel = 2131952459;
    public static int ColdCategoryLabel = 2131952454;

    /**
     * Every field in this class holds a different value, from 2131952382 to 2131952459, so no two
     * items share a label id.
     */
    public static int ChestLabel = 2131952396;
    public static int WinterLabel = 2131952451;
    public static int X400Label = 2131952452;

    public static int Lomo100Label = 2131952428;
    public static int ColorfulLabel = 2131952398;
    public static int Pro400Label = 2131952438;
    public static int KeenLabel = 2131952424;
    public static int GobblinLabel = 2131952418;
    public static int CottonCandyLabel = 2131952393;
    public static int SinLabel = 2131952442;
    public static int NoGreenLabel = 2131952432;
    public static int NeatLabel = 2131952431;
    public static int SepiaHighLabel = 2131952440;
    public static int Ad1920Label = 2131952385;
    public static int QuoziLabel = 2131952439;
    public static int BwLabel = 2131952392;
    public static int PaleLabel = 2131952435;
    public static int PitchedLabel = 2131952436;
    public static int LucidLabel = 2131952429;
    /**
     * Pola669Label is 2131952382 and SeventiesLabel 2131952383, the two lowest values here, placed
     * among fields with higher values.
     */
    public static int Pola669Label = 2131952382;
    public static int PolasxLabel = 2131952447;
    public static int SeventiesLabel = 2131952383;


    public static int ClassicLabel = 2131952397;
    public static int LithoLabel = 2131952426;
    public static int HighCarbLabel = 2131952394;
    public static int SunsetLabel = 2131952446;
    public static int EveningLabel = 2131952411;
    public static int FixieLabel = 2131952413;
    public static int CoolLabel = 2131952399;
    public static int MellowLabel = 2131952430;
    public static int FridgeLabel = 2131952415;
    public static int LomoLabel = 2131952427;
    public static int TwilightLabel = 2131952450;
    public static int FallLabel = 2131952412;
    public static int EightiesLabel = 2131952384;
    public static int PlateLabel = 2131952437;
    public static int OrchidLabel = 2131952434;
    public static int SummerLabel = 2131952445;
    public static int SteelLabel = 2131952444;
    public static int TenderLabel = 2131952448;
    public static int ElderLabel = 2131952410;
    public static int LeninLabel = 2131952425;
    public static int K6Label = 2131952423;
    public static int K2Label = 2131952422;
    public static int K1Label = 2131952421;
    public static int FoodLabel = 2131952414;
    public static int SettledLabel = 2131952441;
    public static int AncientLabel = 2131952386;
    public static int SoftLabel = 2131952443;
    public static int CelsiusLabel = 2131952395;
    public static int HighContrastLabel = 2131952419;
    public static int CreamyLabel = 2131952400;
    public static int KDynamicLabel = 2131952409;
    public static int ClamLabel = 2131952417;
    public static int FrontLabel = 2131952416;
    public static int BleachedLabel = 2131952388;
    public static int BleachedBlueLabel = 2131952387;
    public static int BluesLabel = 2131952390;
    public static int TexasLabel = 2131952449;
    public static int BreezeLabel = 2131952391;
    public static int BlueShadowsLabel = 2131952389;


    /**
     * These eight label the eight FilterItems of the duotone folder, though the folder adds them
     * in another order: Desert, Peach, Clash, Plum, Breezy, DeepBlue, Frog, Sunset.
     */
    public static int DesertLabel = 2131952404;
    public static int PeachLabel = 2131952406;
    public static int FrogLabel = 2131952405;
    public static int PlumLabel = 2131952407;
    public static int ClashLabel = 2131952402;
    public static int BreezyDuotoneLabel = 2131952401;
    public static int DeepBlueLabel = 2131952403;
    /**
     * SunsetDuotoneLabel, 2131952408, labels imgly_duotone_sunset, while SunsetLabel, 2131952446,
     * labels imgly_lut_sunset in the warm folder.
     */
    public static int SunsetDuotoneLabel = 2131952408;

}
