/*
 * Fills a new DataSourceIdItemList with eighteen FontItem entries, each pairing a font id string
 * with a literal display label. The list keeps insertion order, and the entries are added sorted
 * by id.
 */
package ly.img.android.pesdk.assets.font.basic;

import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Builds the font list of the font pack: the fonts InitStepB registers, with the same ids.
 */
public final class a {

    /**
     * Builds a fresh list on every call, so a caller can change it without touching another
     * caller's copy. Because ids sort as text, imgly_font_rasa_500 (Rasa Medium) comes before
     * imgly_font_rasa_regular (Rasa).
     */
    public static DataSourceIdItemList<FontItem> a() {
        DataSourceIdItemList<FontItem> fontList = new DataSourceIdItemList<>();
        // Labels here are plain strings, not string resources as in the frame and overlay lists,
        // so they are not localized through resources.
        fontList.add(new FontItem("imgly_font_abril_fatface_regular", "Abril Fatface"));
        fontList.add(new FontItem("imgly_font_allison_regular", "Allison"));
        fontList.add(new FontItem("imgly_font_cookie_regular", "Cookie"));
        fontList.add(new FontItem("imgly_font_handycheera_regular", "Handycheera"));
        fontList.add(new FontItem("imgly_font_montserrat_light", "Montserrat Light"));
        fontList.add(new FontItem("imgly_font_ostrich_sans_black", "Ostrich Sans Black"));
        fontList.add(new FontItem("imgly_font_ostrich_sans_bold", "Ostrich Sans Bold"));
        fontList.add(new FontItem("imgly_font_ostrich_sans_heavy", "Ostrich Sans Heavy"));
        fontList.add(new FontItem("imgly_font_outfit_bold", "Outfit Bold"));
        fontList.add(new FontItem("imgly_font_permanent_marker", "Permanent Marker"));
        fontList.add(new FontItem("imgly_font_rasa_500", "Rasa Medium"));
        fontList.add(new FontItem("imgly_font_rasa_regular", "Rasa"));
        fontList.add(new FontItem("imgly_font_roboto_black", "Roboto Black"));
        fontList.add(new FontItem("imgly_font_roboto_black_italic", "Roboto Black Italic"));
        fontList.add(new FontItem("imgly_font_roboto_light", "Roboto Light"));
        fontList.add(new FontItem("imgly_font_roboto_light_italic", "Roboto Light Italic"));
        fontList.add(new FontItem("imgly_font_sue_ellen_francisco", "Sue Ellen Francisco"));
        fontList.add(new FontItem("imgly_font_ultra", "Ultra"));
        return fontList;
    }
}
