/*
 * Binds ColorFilter to the id imgly_lut_fall, listed in the smooth folder, and the FallLut image
 * with 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class FallLutFilter extends ColorFilter {
    public FallLutFilter() {
        super("imgly_lut_fall", ImageSource.create(FilterDrawableIds.FallLut), 5, 5, 128);
    }
}
