/*
 * Adds the built-in text design layouts to the AssetConfig state model of the given StateHandler.
 * SdkInitializer2.initialize calls it after the text design tool panels are linked, and it does no
 * UI panel registration itself.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksCelebrate;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksCondensed;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksLight;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidthFat;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMultiline;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSpeechBubble;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSpeechBubbleComic;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignWatercolor;
import ly.img.android.pesdk.backend.text_design.layout.legacy.LegacySunshineLayout;
import ly.img.android.pesdk.backend.text_design.layout.legacy.LegacyTextLayout;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrateSimple;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidth;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignLayout;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMasked;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedBadge;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignParticles;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignVariant;

/**
 * Unlike the tool init classes, it has no static block, so loading the class registers nothing and
 * the work happens only when registerTextDesigns is called.
 */
class TextDesignInit {
     /**
      * Each call builds fresh layout objects, so a second call passes another twenty instances to
      * addConfigs. LegacyTextLayout and LegacySunshineLayout each sit right after their current
      * counterparts, TextDesignLayout and TextDesignSunshine. A null stateHandler throws
      * NullPointerException before any layout is constructed, because the getStateModel call is
      * evaluated before the arguments.
      */
     static void registerTextDesigns(StateHandler stateHandler) {
        // Twenty new layout instances (every design UiConfigTextDesign lists) are created per call and passed in this order.
        stateHandler.getStateModel(AssetConfig.class).addConfigs(
        new TextDesignBlocks(),
        new TextDesignBlocksCondensed(),
        new TextDesignBlocksLight(),
        new TextDesignLayout(),
        new LegacyTextLayout(),
        new TextDesignBlocksCelebrate(),
        new TextDesignCelebrateSimple(),
        new TextDesignEqualWidth(),
        new TextDesignEqualWidthFat(),
        new TextDesignMasked(),
        new TextDesignMaskedBadge(),
        new TextDesignSpeechBubble(),
        new TextDesignSpeechBubbleComic(),
        new TextDesignMultiline(),
        new TextDesignParticles(),
        new TextDesignRotated(),
        new TextDesignSunshine(),
        new LegacySunshineLayout(),
        new TextDesignWatercolor(),
        new TextDesignVariant());
    }

}
