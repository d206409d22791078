package ly.img.internal.sdk_init;

import ly.img.android.pesdk.assets.frame.basic.b;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.frame.FrameLayoutMode;
import ly.img.android.pesdk.backend.frame.FrameTileMode;
import ly.img.android.pesdk.backend.frame.a;
import ly.img.android.pesdk.backend.frame.h;
import ly.img.android.pesdk.backend.model.config.f;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.i;

/**
 * This class holds the init part for all default frame assets
 */
final class FrameAssets {

    static void registerFrames(i settings) {

        // This linker is obtained once, with f.class, and every frame below goes to it.
        ly.img.android.pesdk.linker.a linker = settings
                .i1(AssetConfig.class)
                .Y(f.class);

        // This frame differs from the three below in three ways: it uses HorizontalInside, its
        // single-image pieces use Repeat, and its trailing value is 0.075f rather than 0.1f.
        linker.d(new f("imgly_frame_dia", new a(FrameLayoutMode.HorizontalInside,
                new h(ImageSource.create(b.y), FrameTileMode.Repeat),
                new h(ImageSource.create(b.z), ImageSource.create(b.v), FrameTileMode.Stretch, ImageSource.create(b.t)),
                new h(ImageSource.create(b.A), ImageSource.create(b.w), FrameTileMode.Stretch, ImageSource.create(b.u)),
                new h(ImageSource.create(b.s), FrameTileMode.Repeat)), 0.075f));

        // In each frame the first and last h take one image each. The middle two each take three
        // images, with the tile mode placed between the second and third.
        linker.d(new f("imgly_frame_art_decor", new a(FrameLayoutMode.VerticalInside,
                new h(ImageSource.create(b.g), FrameTileMode.Stretch),
                new h(ImageSource.create(b.h), ImageSource.create(b.d), FrameTileMode.Stretch, ImageSource.create(b.b)),
                new h(ImageSource.create(b.i), ImageSource.create(b.e), FrameTileMode.Stretch, ImageSource.create(b.c)),
                new h(ImageSource.create(b.a), FrameTileMode.Stretch)), 0.1f));

        linker.d(new f("imgly_frame_black_passepartout", new a(FrameLayoutMode.VerticalInside,
                new h(ImageSource.create(b.p), FrameTileMode.Stretch),
                new h(ImageSource.create(b.q), ImageSource.create(b.m), FrameTileMode.Stretch, ImageSource.create(b.k)),
                new h(ImageSource.create(b.r), ImageSource.create(b.n), FrameTileMode.Stretch, ImageSource.create(b.l)),
                new h(ImageSource.create(b.j), FrameTileMode.Stretch)), 0.1f));

        linker.d(new f("imgly_frame_wood_passepartout", new a(FrameLayoutMode.VerticalInside,
                new h(ImageSource.create(b.H), FrameTileMode.Stretch),
                new h(ImageSource.create(b.I), ImageSource.create(b.E), FrameTileMode.Stretch, ImageSource.create(b.C)),
                new h(ImageSource.create(b.J), ImageSource.create(b.F), FrameTileMode.Stretch, ImageSource.create(b.D)),
                new h(ImageSource.create(b.B), FrameTileMode.Stretch)), 0.1f));


    }


}
