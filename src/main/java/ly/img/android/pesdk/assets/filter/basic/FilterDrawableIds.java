/*
 * Holds the int ids that other classes turn into images through ImageSource.create: seven category
 * icons that FilterListFactory gives to its FolderItems, and lookup-table ids read by the
 * ColorFilter subclasses' constructors. Every field is static and not final, so each use takes the
 * value held at the moment of the read, and an assignment made before createFilterList or a filter
 * constructor runs changes what that call receives. Within each group the values rise by one in
 * declaration order, from 2131232070 for the icons and from 2131231635 for the lookup tables.
 */
package ly.img.android.pesdk.assets.filter.basic;

/**
 * Only static fields and no methods; nothing here checks that a value refers to an existing image,
 * so a wrong number surfaces only where ImageSource.create is used.
 */
public final class FilterDrawableIds {

    //Main category icons
    public static int BwCategoryIcon = 2131232070;
    /**
     * Each category icon is paired by name with one folder in FilterListFactory, for example
     * ColdCategoryIcon with imgly_filter_category_cold; BwCategoryIcon above goes to the bw
     * folder.
     */
    public static int ColdCategoryIcon = 2131232071;
    public static int DuotoneCategoryIcon = 2131232072;
    public static int LegacyCategoryIcon = 2131232073;
    public static int SmoothCategoryIcon = 2131232074;
    public static int VintageCategoryIcon = 2131232075;
    public static int WarmCategoryIcon = 2131232076;

    //Filter lookup tables
    public static int Ad1920Lut = 2131231635;
    /**
     * Lookup-table ids follow, one per name; a LUT filter class reads its own field once per
     * construction, so an instance keeps the value seen at that time.
     */
    public static int AncientLut = 2131231636;
    public static int BleachedLut = 2131231637;
    public static int BleachedBlueLut = 2131231638;
    public static int BluesLut = 2131231639;
    public static int BlueShadowsLut = 2131231640;
    public static int BreezeLut = 2131231641;
    public static int BwLut = 2131231642;
    /**
     * CelsiusLut, ChestLut, FixieLut, FridgeLut and FrontLut feed the subclasses that pass 8, 8
     * and 512; the other shown users pass 5, 5 and 128.
     */
    public static int CelsiusLut = 2131231643;
    public static int ChestLut = 2131231644;
    public static int ClassicLut = 2131231645;
    public static int ColorfulLut = 2131231646;
    public static int CoolLut = 2131231647;
    public static int CottonCandyLut = 2131231648;
    public static int CreamyLut = 2131231649;
    public static int EightiesLut = 2131231650;
    public static int ElderLut = 2131231651;
    public static int EveningLut = 2131231652;
    public static int FallLut = 2131231653;
    public static int FixieLut = 2131231654;
    public static int FoodLut = 2131231655;
    public static int FridgeLut = 2131231656;
    public static int FrontLut = 2131231657;
    /**
     * Sits after FrontLut, out of alphabetical order, yet its value still continues the run:
     * FrontLut is 2131231657 and ClamLut 2131231658.
     */
    public static int ClamLut = 2131231658;
    public static int GobblinLut = 2131231659;
    public static int HighCarbLut = 2131231660;
    public static int HighContrastLut = 2131231661;
    public static int K1Lut = 2131231662;
    public static int K2Lut = 2131231663;
    public static int K6Lut = 2131231664;
    public static int KDynamicLut = 2131231665;
    public static int KeenLut = 2131231666;
    public static int LeninLut = 2131231667;
    public static int LithoLut = 2131231668;
    public static int LomoLut = 2131231669;
    public static int Lomo100Lut = 2131231670;
    public static int LucidLut = 2131231671;
    public static int MellowLut = 2131231672;
    public static int NeatLut = 2131231673;
    public static int NoGreenLut = 2131231674;
    public static int OrchidLut = 2131231675;
    public static int PaleLut = 2131231676;
    public static int PitchedLut = 2131231677;
    public static int PlateLut = 2131231678;
    public static int Pola669Lut = 2131231679;
    public static int PolasxLut = 2131231680;
    public static int Pro400Lut = 2131231681;
    public static int QuoziLut = 2131231682;
    public static int SepiaHighLut = 2131231683;
    public static int SettledLut = 2131231684;
    public static int SeventiesLut = 2131231685;
    public static int SinLut = 2131231686;
    public static int SoftLut = 2131231687;
    public static int SteelLut = 2131231688;
    public static int SummerLut = 2131231689;
    /**
     * Listed before TenderLut, out of alphabetical order, while its value, 2131231690, still
     * follows SummerLut's 2131231689 in sequence.
     */
    public static int WarmLut = 2131231690;
    public static int TenderLut = 2131231691;
    public static int TexasLut = 2131231692;
    public static int TwilightLut = 2131231693;
    public static int WinterLut = 2131231694;
    public static int X400Lut = 2131231695;
}
