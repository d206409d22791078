/*
 * Holds integer resource ids as public static fields in four groups: twenty-six upper-case icon
 * names, twenty-six lower-case icon names, twenty-two lower-case names with a 0 suffix, and eight
 * asset names. The class has no methods, so callers read the fields directly. None of the fields
 * is final, so a write to any of them changes the value every later reader sees. Every value is
 * distinct. The groups interleave, so an id can only be found by its field name, not computed from
 * a neighbouring field.
 */
package ly.img.android.pesdk.backend.text_design;

/**
 * Raw resource ids.
 */
public final class TextDesignResources {
    /**
     * Upper-case A to Z run without gaps from 2131231817 to 2131231842, so here a letter's id
     * equals the A id plus its offset, e.g. C is 2131231817 + 2 = 2131231819.
     */
    public static int textDesignIconA = 2131231817;
    public static int textDesignIconB = 2131231818;
    public static int textDesignIconC = 2131231819;
    public static int textDesignIconD = 2131231820;
    public static int textDesignIconE = 2131231821;
    public static int textDesignIconF = 2131231822;
    public static int textDesignIconG = 2131231823;
    public static int textDesignIconH = 2131231824;
    public static int textDesignIconI = 2131231825;
    public static int textDesignIconJ = 2131231826;
    public static int textDesignIconK = 2131231827;
    public static int textDesignIconL = 2131231828;
    public static int textDesignIconM = 2131231829;
    public static int textDesignIconN = 2131231830;
    public static int textDesignIconO = 2131231831;
    public static int textDesignIconP = 2131231832;
    public static int textDesignIconQ = 2131231833;
    public static int textDesignIconR = 2131231834;
    public static int textDesignIconS = 2131231835;
    public static int textDesignIconT = 2131231836;
    public static int textDesignIconU = 2131231837;
    public static int textDesignIconV = 2131231838;
    public static int textDesignIconW = 2131231839;
    public static int textDesignIconX = 2131231840;
    public static int textDesignIconY = 2131231841;
    public static int textDesignIconZ = 2131231842;

    /**
     * LowerA (2131231587) sits apart from LowerB through LowerZ, which run from 2131231792 to
     * 2131231816, so LowerB minus one is not LowerA.
     */
    public static int textDesignIconLowerA = 2131231587;
    /**
     * From LowerB on, each id is one more than the previous one, and LowerZ (2131231816) ends just
     * before upper-case A (2131231817).
     */
    public static int textDesignIconLowerB = 2131231792;
    public static int textDesignIconLowerC = 2131231793;
    public static int textDesignIconLowerD = 2131231794;
    public static int textDesignIconLowerE = 2131231795;
    public static int textDesignIconLowerF = 2131231796;
    public static int textDesignIconLowerG = 2131231797;
    public static int textDesignIconLowerH = 2131231798;
    public static int textDesignIconLowerI = 2131231799;
    public static int textDesignIconLowerJ = 2131231800;
    public static int textDesignIconLowerK = 2131231801;
    public static int textDesignIconLowerL = 2131231802;
    public static int textDesignIconLowerM = 2131231803;
    public static int textDesignIconLowerN = 2131231804;
    public static int textDesignIconLowerO = 2131231805;
    public static int textDesignIconLowerP = 2131231806;
    public static int textDesignIconLowerQ = 2131231807;
    public static int textDesignIconLowerR = 2131231808;
    public static int textDesignIconLowerS = 2131231809;
    public static int textDesignIconLowerT = 2131231810;
    public static int textDesignIconLowerU = 2131231811;
    public static int textDesignIconLowerV = 2131231812;
    public static int textDesignIconLowerW = 2131231813;
    public static int textDesignIconLowerX = 2131231814;
    public static int textDesignIconLowerY = 2131231815;
    public static int textDesignIconLowerZ = 2131231816;

    /**
     * A0 to L0 run from 2131231843 to 2131231854, right after upper-case Z. M0 resumes at
     * 2131231859, and the four values in between belong to the first four asset fields below.
     */
    public static int textDesignIconLowerA0 = 2131231843;
    public static int textDesignIconLowerB0 = 2131231844;
    public static int textDesignIconLowerC0 = 2131231845;
    public static int textDesignIconLowerD0 = 2131231846;
    public static int textDesignIconLowerE0 = 2131231847;
    public static int textDesignIconLowerF0 = 2131231848;
    public static int textDesignIconLowerG0 = 2131231849;
    public static int textDesignIconLowerH0 = 2131231850;
    public static int textDesignIconLowerI0 = 2131231851;
    public static int textDesignIconLowerJ0 = 2131231852;
    public static int textDesignIconLowerK0 = 2131231853;
    public static int textDesignIconLowerL0 = 2131231854;
    /**
     * M0 to V0 run without gaps from 2131231859 to 2131231868.
     */
    public static int textDesignIconLowerM0 = 2131231859;
    public static int textDesignIconLowerN0 = 2131231860;
    public static int textDesignIconLowerO0 = 2131231861;
    public static int textDesignIconLowerP0 = 2131231862;
    public static int textDesignIconLowerQ0 = 2131231863;
    public static int textDesignIconLowerR0 = 2131231864;
    public static int textDesignIconLowerS0 = 2131231865;
    public static int textDesignIconLowerT0 = 2131231866;
    public static int textDesignIconLowerU0 = 2131231867;
    public static int textDesignIconLowerV0 = 2131231868;

    /**
     * These four asset ids, 2131231855 to 2131231858, fill the gap between L0 and M0 in the
     * suffixed group.
     */
    public static int asset_banderole_small = 2131231855;
    public static int asset_black_background = 2131231856;
    public static int asset_celebrate_01 = 2131231857;
    public static int asset_celebrate_02 = 2131231858;
    /**
     * The decorative ids continue from 2131231869, one past V0 (2131231868), and end at
     * 2131231872.
     */
    public static int assetDecorative03 = 2131231869;
    public static int assetDecorative04 = 2131231870;
    public static int assetDecorative07 = 2131231871;
    public static int assetDecorative08 = 2131231872;

}
