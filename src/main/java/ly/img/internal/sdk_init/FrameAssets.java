/*
 * Builds four FrameConfig entries and adds them to the FrameConfig linker of the AssetConfig state
 * model held by the given StateHandler. Each entry is made of a string id, a Frame and a float.
 * Each Frame takes a FrameLayoutMode and four h values, whose images all come from
 * ImageSource.create on fields of b.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.assets.frame.basic.b;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.frame.FrameLayoutMode;
import ly.img.android.pesdk.backend.frame.FrameTileMode;
import ly.img.android.pesdk.backend.frame.Frame;
import ly.img.android.pesdk.backend.frame.h;
import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.linker.AssetLinker;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * This class holds the init part for all default frame assets
 */
final class FrameAssets {

    /**
     * settings must be non-null. The four add calls then run in the order written.
     */
    static void registerFrames(StateHandler settings) {

        // This linker is obtained once, with FrameConfig.class, and every frame below goes to it.
        AssetLinker<FrameConfig> linker = settings
                .getStateModel(AssetConfig.class)
                .getLinker(FrameConfig.class);

        // Of the four frames, only dia uses HorizontalInside, tiles its first and last h with
        // Repeat and passes 0.075f rather than 0.1f. The other three use VerticalInside and
        // Stretch throughout.
        linker.add(new FrameConfig("imgly_frame_dia", new Frame(FrameLayoutMode.HorizontalInside,
                new h(ImageSource.create(b.y), FrameTileMode.Repeat),
                new h(ImageSource.create(b.z), ImageSource.create(b.v), FrameTileMode.Stretch, ImageSource.create(b.t)),
                new h(ImageSource.create(b.A), ImageSource.create(b.w), FrameTileMode.Stretch, ImageSource.create(b.u)),
                new h(ImageSource.create(b.s), FrameTileMode.Repeat)), 0.075f));

        // In each VerticalInside frame, the first and last h are built from one image. The middle
        // two are built from three images, with Stretch as the third argument.
        linker.add(new FrameConfig("imgly_frame_art_decor", new Frame(FrameLayoutMode.VerticalInside,
                new h(ImageSource.create(b.g), FrameTileMode.Stretch),
                new h(ImageSource.create(b.h), ImageSource.create(b.d), FrameTileMode.Stretch, ImageSource.create(b.b)),
                new h(ImageSource.create(b.i), ImageSource.create(b.e), FrameTileMode.Stretch, ImageSource.create(b.c)),
                new h(ImageSource.create(b.a), FrameTileMode.Stretch)), 0.1f));

        // black_passepartout differs from art_decor only in its id and in the fields of b it
        // reads.
        linker.add(new FrameConfig("imgly_frame_black_passepartout", new Frame(FrameLayoutMode.VerticalInside,
                new h(ImageSource.create(b.p), FrameTileMode.Stretch),
                new h(ImageSource.create(b.q), ImageSource.create(b.m), FrameTileMode.Stretch, ImageSource.create(b.k)),
                new h(ImageSource.create(b.r), ImageSource.create(b.n), FrameTileMode.Stretch, ImageSource.create(b.l)),
                new h(ImageSource.create(b.j), FrameTileMode.Stretch)), 0.1f));

        // wood_passepartout keeps the same shape and reads the uppercase fields B through J of b.
        linker.add(new FrameConfig("imgly_frame_wood_passepartout", new Frame(FrameLayoutMode.VerticalInside,
                new h(ImageSource.create(b.H), FrameTileMode.Stretch),
                new h(ImageSource.create(b.I), ImageSource.create(b.E), FrameTileMode.Stretch, ImageSource.create(b.C)),
                new h(ImageSource.create(b.J), ImageSource.create(b.F), FrameTileMode.Stretch, ImageSource.create(b.D)),
                new h(ImageSource.create(b.B), FrameTileMode.Stretch)), 0.1f));


    }


}
