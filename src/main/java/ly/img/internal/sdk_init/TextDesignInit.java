package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrateSimple;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidth;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMasked;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedBadge;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignParticles;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine;

/**
 * Unlike the tool init classes, this has no static block, so its work is done on every call and
 * stateHandler must be non-null.
 */
class TextDesignInit {
     static void registerTextDesigns(ly.img.android.pesdk.backend.model.state.manager.i stateHandler) {
        // Eighteen new layout instances are created per call and passed in this order. The
        // single-letter ones are fully qualified because layout.a and legacy.a, and layout.b and
        // legacy.b, share simple names.
        stateHandler.i1(AssetConfig.class).V(
        new TextDesignBlocks(),
        new ly.img.android.pesdk.backend.text_design.layout.a(),
        new ly.img.android.pesdk.backend.text_design.layout.b(),
        new ly.img.android.pesdk.backend.text_design.layout.legacy.a(),
        new ly.img.android.pesdk.backend.text_design.layout.c(),
        new TextDesignCelebrateSimple(),
        new TextDesignEqualWidth(),
        new ly.img.android.pesdk.backend.text_design.layout.d(),
        new TextDesignMasked(),
        new TextDesignMaskedBadge(),
        new ly.img.android.pesdk.backend.text_design.layout.e(),
        new ly.img.android.pesdk.backend.text_design.layout.f(),
        new ly.img.android.pesdk.backend.text_design.layout.g(),
        new TextDesignParticles(),
        new TextDesignRotated(),
        new TextDesignSunshine(),
        new ly.img.android.pesdk.backend.text_design.layout.legacy.b(),
        new ly.img.android.pesdk.backend.text_design.layout.h());
    }

}
