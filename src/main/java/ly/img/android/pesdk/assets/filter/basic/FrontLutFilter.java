/*
 * Binds ColorFilter to the id imgly_lut_front, listed in the vintage folder, and the FrontLut
 * image with 8, 8, 512.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class FrontLutFilter extends ColorFilter {
    public FrontLutFilter() {
        super("imgly_lut_front", ImageSource.create(FilterDrawableIds.FrontLut), 8, 8, 512);
    }
}
