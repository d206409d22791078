/*
 * Binds ColorFilter to the id imgly_lut_classic and the ClassicLut image, passing 5, 5 and 128
 * like most LUT subclasses here.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class ClassicLutFilter extends ColorFilter {
    public ClassicLutFilter() {
        super("imgly_lut_classic", ImageSource.create(FilterDrawableIds.ClassicLut), 5, 5, 128);
    }
}
