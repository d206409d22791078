/*
 * Holds fifty-eight drawable ids as mutable static ints, one per emoticon sticker. Letters follow
 * position, not meaning: a to z name the first twenty-six, A to Z the next twenty-six, and a0 to
 * f0 the last six. Nothing in this file builds a list from them, so any ordering elsewhere is set
 * by whatever reads these fields.
 */
package ly.img.android.pesdk.assets.sticker.emoticons;

/**
 * Drawable ids of the emoticon stickers, one field a name, in the alphabetical order of the names.
 */
public final class a {
    /**
     * The order is the text order of the full drawable names, so baby_chicken (g) comes before
     * batman (h) and business (l) before chicken (m).
     */
    public static int a = com.alrolio.R.drawable.imgly_sticker_emoticons_alien;
    public static int b = com.alrolio.R.drawable.imgly_sticker_emoticons_angel;
    public static int c = com.alrolio.R.drawable.imgly_sticker_emoticons_angry;
    public static int d = com.alrolio.R.drawable.imgly_sticker_emoticons_anxious;
    public static int e = com.alrolio.R.drawable.imgly_sticker_emoticons_asleep;
    public static int f = com.alrolio.R.drawable.imgly_sticker_emoticons_attention;
    public static int g = com.alrolio.R.drawable.imgly_sticker_emoticons_baby_chicken;
    public static int h = com.alrolio.R.drawable.imgly_sticker_emoticons_batman;
    public static int i = com.alrolio.R.drawable.imgly_sticker_emoticons_beer;
    public static int j = com.alrolio.R.drawable.imgly_sticker_emoticons_blush;
    public static int k = com.alrolio.R.drawable.imgly_sticker_emoticons_boxer;
    public static int l = com.alrolio.R.drawable.imgly_sticker_emoticons_business;
    public static int m = com.alrolio.R.drawable.imgly_sticker_emoticons_chicken;
    public static int n = com.alrolio.R.drawable.imgly_sticker_emoticons_cool;
    public static int o = com.alrolio.R.drawable.imgly_sticker_emoticons_cry;
    public static int p = com.alrolio.R.drawable.imgly_sticker_emoticons_deceased;
    public static int q = com.alrolio.R.drawable.imgly_sticker_emoticons_devil;
    public static int r = com.alrolio.R.drawable.imgly_sticker_emoticons_duckface;
    public static int s = com.alrolio.R.drawable.imgly_sticker_emoticons_furious;
    public static int t = com.alrolio.R.drawable.imgly_sticker_emoticons_grin;
    public static int u = com.alrolio.R.drawable.imgly_sticker_emoticons_guitar;
    public static int v = com.alrolio.R.drawable.imgly_sticker_emoticons_harry_potter;
    public static int w = com.alrolio.R.drawable.imgly_sticker_emoticons_hippie;
    public static int x = com.alrolio.R.drawable.imgly_sticker_emoticons_hitman;
    public static int y = com.alrolio.R.drawable.imgly_sticker_emoticons_humourous;
    public static int z = com.alrolio.R.drawable.imgly_sticker_emoticons_idea;
    /**
     * Uppercase letters start at the twenty-seventh name, so A is impatient. Inserting a name
     * earlier in the order while keeping the pattern would move every later letter to a different
     * drawable.
     */
    public static int A = com.alrolio.R.drawable.imgly_sticker_emoticons_impatient;
    /**
     * B and C are the twenty-eighth and twenty-ninth names: kiss sorts before kisses because it is
     * a prefix of it.
     */
    public static int B = com.alrolio.R.drawable.imgly_sticker_emoticons_kiss;
    public static int C = com.alrolio.R.drawable.imgly_sticker_emoticons_kisses;
    public static int D = com.alrolio.R.drawable.imgly_sticker_emoticons_laugh;
    /**
     * Text order puts loud_cry before loving, since the third characters compare u before v.
     */
    public static int E = com.alrolio.R.drawable.imgly_sticker_emoticons_loud_cry;
    public static int F = com.alrolio.R.drawable.imgly_sticker_emoticons_loving;
    public static int G = com.alrolio.R.drawable.imgly_sticker_emoticons_masked;
    public static int H = com.alrolio.R.drawable.imgly_sticker_emoticons_music;
    public static int I = com.alrolio.R.drawable.imgly_sticker_emoticons_nerd;
    public static int J = com.alrolio.R.drawable.imgly_sticker_emoticons_ninja;
    /**
     * K holds not_speaking_to_you, the thirty-seventh name; the underscores only matter where two
     * names share a prefix.
     */
    public static int K = com.alrolio.R.drawable.imgly_sticker_emoticons_not_speaking_to_you;
    public static int L = com.alrolio.R.drawable.imgly_sticker_emoticons_pig;
    public static int M = com.alrolio.R.drawable.imgly_sticker_emoticons_pumpkin;
    public static int N = com.alrolio.R.drawable.imgly_sticker_emoticons_question;
    public static int O = com.alrolio.R.drawable.imgly_sticker_emoticons_rabbit;
    public static int P = com.alrolio.R.drawable.imgly_sticker_emoticons_sad;
    public static int Q = com.alrolio.R.drawable.imgly_sticker_emoticons_sick;
    public static int R = com.alrolio.R.drawable.imgly_sticker_emoticons_skateboard;
    public static int S = com.alrolio.R.drawable.imgly_sticker_emoticons_skull;
    public static int T = com.alrolio.R.drawable.imgly_sticker_emoticons_sleepy;
    public static int U = com.alrolio.R.drawable.imgly_sticker_emoticons_smile;
    public static int V = com.alrolio.R.drawable.imgly_sticker_emoticons_smoking;
    public static int W = com.alrolio.R.drawable.imgly_sticker_emoticons_sobbing;
    /**
     * X (star) comes before Y (steaming_furious) because the second characters compare t before t
     * and then a before e.
     */
    public static int X = com.alrolio.R.drawable.imgly_sticker_emoticons_star;
    public static int Y = com.alrolio.R.drawable.imgly_sticker_emoticons_steaming_furious;
    public static int Z = com.alrolio.R.drawable.imgly_sticker_emoticons_sunbathing;
    /**
     * After Z the letters repeat with a 0 suffix: a0 is the fifty-third name, tired, and f0,
     * wrestler, is the fifty-eighth and last.
     */
    public static int a0 = com.alrolio.R.drawable.imgly_sticker_emoticons_tired;
    /**
     * Text order puts tired before tongue_out_wink, since the second characters compare i before
     * o.
     */
    public static int b0 = com.alrolio.R.drawable.imgly_sticker_emoticons_tongue_out_wink;
    public static int c0 = com.alrolio.R.drawable.imgly_sticker_emoticons_wave;
    public static int d0 = com.alrolio.R.drawable.imgly_sticker_emoticons_wide_grin;
    public static int e0 = com.alrolio.R.drawable.imgly_sticker_emoticons_wink;
    public static int f0 = com.alrolio.R.drawable.imgly_sticker_emoticons_wrestler;
}
