/*
 * Registers the font assets on one state handler. run looks up the ConfigItem linker of the
 * handler's AssetConfig model. It then adds the SYSTEM_FONT constant, followed by one new
 * ConfigItem per bundled font file, in the sequence written.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.config.ConfigItem;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.linker.AssetLinker;

/**
 * This class holds the init part for the fonts: the system font, then the font pack whose ids the
 * text designs and the font list name, each with its file in the app's assets.
 */
final class InitStepB {

    static void run(StateHandler settings) {

        // This linker is typed to ConfigItem, so it takes the font items; the filter step draws
        // its own linker typed to Filter from the same AssetConfig model.
        AssetLinker<ConfigItem> linker = settings
                .getStateModel(AssetConfig.class)
                .getLinker(ConfigItem.class);

        // The shared constant goes in before every bundled font and is not a new instance.
        linker.add(ConfigItem.SYSTEM_FONT);
        // Each item pairs an id with a path built from it: "fonts/" plus the id plus ".ttf". For
        // example, "imgly_font_ultra" gives "fonts/imgly_font_ultra.ttf". Every line below keeps
        // this pattern, so an id and its path change together.
        linker.add(new ConfigItem("imgly_font_abril_fatface_regular", "fonts/imgly_font_abril_fatface_regular.ttf"));
        linker.add(new ConfigItem("imgly_font_allison_regular", "fonts/imgly_font_allison_regular.ttf"));
        linker.add(new ConfigItem("imgly_font_cookie_regular", "fonts/imgly_font_cookie_regular.ttf"));
        linker.add(new ConfigItem("imgly_font_handycheera_regular", "fonts/imgly_font_handycheera_regular.ttf"));
        linker.add(new ConfigItem("imgly_font_montserrat_light", "fonts/imgly_font_montserrat_light.ttf"));
        linker.add(new ConfigItem("imgly_font_ostrich_sans_black", "fonts/imgly_font_ostrich_sans_black.ttf"));
        linker.add(new ConfigItem("imgly_font_ostrich_sans_bold", "fonts/imgly_font_ostrich_sans_bold.ttf"));
        linker.add(new ConfigItem("imgly_font_ostrich_sans_heavy", "fonts/imgly_font_ostrich_sans_heavy.ttf"));
        linker.add(new ConfigItem("imgly_font_outfit_bold", "fonts/imgly_font_outfit_bold.ttf"));
        linker.add(new ConfigItem("imgly_font_permanent_marker", "fonts/imgly_font_permanent_marker.ttf"));
        linker.add(new ConfigItem("imgly_font_rasa_500", "fonts/imgly_font_rasa_500.ttf"));
        linker.add(new ConfigItem("imgly_font_rasa_regular", "fonts/imgly_font_rasa_regular.ttf"));
        linker.add(new ConfigItem("imgly_font_roboto_black", "fonts/imgly_font_roboto_black.ttf"));
        linker.add(new ConfigItem("imgly_font_roboto_black_italic", "fonts/imgly_font_roboto_black_italic.ttf"));
        linker.add(new ConfigItem("imgly_font_roboto_light", "fonts/imgly_font_roboto_light.ttf"));
        linker.add(new ConfigItem("imgly_font_roboto_light_italic", "fonts/imgly_font_roboto_light_italic.ttf"));
        linker.add(new ConfigItem("imgly_font_sue_ellen_francisco", "fonts/imgly_font_sue_ellen_francisco.ttf"));
        // This is the last add; a font appended below it comes after all others in the linker's
        // sequence.
        linker.add(new ConfigItem("imgly_font_ultra", "fonts/imgly_font_ultra.ttf"));
    }
}
