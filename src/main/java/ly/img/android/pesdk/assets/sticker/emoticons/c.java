package ly.img.android.pesdk.assets.sticker.emoticons;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.panels.item.ListGroupItem;
import ly.img.android.pesdk.ui.panels.item.StickerItem;

/**
 * Builds the emoticons category of the sticker list: the emoticon stickers EmoticonStickers
 * registers, in the same order and with the same ids. The stickers have no labels of their own.
 */
public final class c {

    public static ListGroupItem a() {
        ArrayList<StickerItem> stickers = new ArrayList<>();
        stickers.add(new StickerItem("imgly_sticker_emoticons_grin", "", ImageSource.create(a.t)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_laugh", "", ImageSource.create(a.D)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_smile", "", ImageSource.create(a.U)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_wink", "", ImageSource.create(a.e0)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_tongue_out_wink", "", ImageSource.create(a.b0)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_angel", "", ImageSource.create(a.b)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_kisses", "", ImageSource.create(a.C)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_loving", "", ImageSource.create(a.F)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_kiss", "", ImageSource.create(a.B)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_wave", "", ImageSource.create(a.c0)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_nerd", "", ImageSource.create(a.I)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_cool", "", ImageSource.create(a.n)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_blush", "", ImageSource.create(a.j)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_duckface", "", ImageSource.create(a.r)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_furious", "", ImageSource.create(a.s)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_angry", "", ImageSource.create(a.c)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_steaming_furious", "", ImageSource.create(a.Y)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_sad", "", ImageSource.create(a.P)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_anxious", "", ImageSource.create(a.d)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_cry", "", ImageSource.create(a.o)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_sobbing", "", ImageSource.create(a.W)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_loud_cry", "", ImageSource.create(a.E)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_wide_grin", "", ImageSource.create(a.d0)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_impatient", "", ImageSource.create(a.A)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_tired", "", ImageSource.create(a.a0)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_asleep", "", ImageSource.create(a.e)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_sleepy", "", ImageSource.create(a.T)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_deceased", "", ImageSource.create(a.p)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_attention", "", ImageSource.create(a.f)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_question", "", ImageSource.create(a.N)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_not_speaking_to_you", "", ImageSource.create(a.K)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_sick", "", ImageSource.create(a.Q)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_pumpkin", "", ImageSource.create(a.M)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_boxer", "", ImageSource.create(a.k)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_idea", "", ImageSource.create(a.z)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_smoking", "", ImageSource.create(a.V)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_beer", "", ImageSource.create(a.i)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_skateboard", "", ImageSource.create(a.R)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_guitar", "", ImageSource.create(a.u)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_music", "", ImageSource.create(a.H)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_sunbathing", "", ImageSource.create(a.Z)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_hippie", "", ImageSource.create(a.w)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_humourous", "", ImageSource.create(a.y)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_hitman", "", ImageSource.create(a.x)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_harry_potter", "", ImageSource.create(a.v)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_business", "", ImageSource.create(a.l)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_batman", "", ImageSource.create(a.h)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_skull", "", ImageSource.create(a.S)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_ninja", "", ImageSource.create(a.J)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_masked", "", ImageSource.create(a.G)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_alien", "", ImageSource.create(a.a)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_wrestler", "", ImageSource.create(a.f0)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_devil", "", ImageSource.create(a.q)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_star", "", ImageSource.create(a.X)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_baby_chicken", "", ImageSource.create(a.g)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_rabbit", "", ImageSource.create(a.O)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_pig", "", ImageSource.create(a.L)));
        stickers.add(new StickerItem("imgly_sticker_emoticons_chicken", "", ImageSource.create(a.m)));
        return new ListGroupItem("imgly_sticker_category_emoticons", com.alrolio.R.string.imgly_sticker_category_label_emoticons, ImageSource.create(a.t), stickers);
    }
}
