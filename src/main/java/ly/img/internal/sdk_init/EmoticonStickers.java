/*
 * Registers 58 emoticon image stickers. It fetches the ImageStickerAsset linker from the
 * AssetConfig state model of the given StateHandler and adds one new ImageStickerAsset per call.
 * Every entry pairs an id string starting with imgly_sticker_emoticons_ with a distinct field of
 * a, and all of them use the same NO_OPTIONS mode.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.assets.sticker.emoticons.a;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.linker.AssetLinker;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * This class holds the init part for all emoticon stickers
 */
final class EmoticonStickers {

    /**
     * settings must be non-null. A null argument fails on the first getStateModel call, before any
     * sticker is added.
     */
    static void registerEmoticonStickers(StateHandler settings) {

        // ShapeStickers requests its linker with ImageStickerAsset.class as well, so emoticon and
        // shape stickers go through the same kind of linker.
        AssetLinker<ImageStickerAsset> linker = settings
                .getStateModel(AssetConfig.class)
                .getLinker(ImageStickerAsset.class);

        // This is held in a local so every call below uses one mode. ShapeStickers passes
        // COLORIZED_STICKER instead, while these stickers get NO_OPTIONS, and changing this one
        // line changes all 58 entries.
        final ImageStickerAsset.OPTION_MODE NO_OPTIONS = ImageStickerAsset.OPTION_MODE.NO_OPTIONS;

        // Each id is matched to its field of a only by sitting in the same call. Editing one
        // argument without the other changes which resource an id gets; grin, for example, is tied
        // to a.t here.
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_grin", a.t, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_laugh", a.D, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_smile", a.U, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_wink", a.e0, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_tongue_out_wink", a.b0, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_angel", a.b, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_kisses", a.C, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_loving", a.F, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_kiss", a.B, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_wave", a.c0, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_nerd", a.I, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_cool", a.n, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_blush", a.j, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_duckface", a.r, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_furious", a.s, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_angry", a.c, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_steaming_furious", a.Y, NO_OPTIONS));
        // The calls run in the order written and are sorted neither by id nor by field name. For
        // example, sad goes in after steaming_furious and before anxious.
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_sad", a.P, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_anxious", a.d, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_cry", a.o, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_sobbing", a.W, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_loud_cry", a.E, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_wide_grin", a.d0, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_impatient", a.A, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_tired", a.a0, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_asleep", a.e, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_sleepy", a.T, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_deceased", a.p, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_attention", a.f, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_question", a.N, NO_OPTIONS));
        // Ids are plain string literals, so a typo here still compiles and produces a sticker
        // under the misspelled id.
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_not_speaking_to_you", a.K, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_sick", a.Q, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_pumpkin", a.M, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_boxer", a.k, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_idea", a.z, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_smoking", a.V, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_beer", a.i, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_skateboard", a.R, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_guitar", a.u, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_music", a.H, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_sunbathing", a.Z, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_hippie", a.w, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_humourous", a.y, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_hitman", a.x, NO_OPTIONS));
        // No field of a is passed twice across the list. The 26 lowercase letters, the 26
        // uppercase letters and a0 through f0 account for all 58 calls.
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_harry_potter", a.v, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_business", a.l, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_batman", a.h, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_skull", a.S, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_ninja", a.J, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_masked", a.G, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_alien", a.a, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_wrestler", a.f0, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_devil", a.q, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_star", a.X, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_baby_chicken", a.g, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_rabbit", a.O, NO_OPTIONS));
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_pig", a.L, NO_OPTIONS));
        // If any constructor or add call throws, the calls after it do not run. A failure at this
        // last entry would therefore follow the previous 57 adds.
        linker.add(new ImageStickerAsset("imgly_sticker_emoticons_chicken", a.m, NO_OPTIONS));

    }


}
