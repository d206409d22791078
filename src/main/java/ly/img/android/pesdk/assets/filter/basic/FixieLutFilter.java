/*
 * Binds ColorFilter to the id imgly_lut_fixie, listed in the legacy folder, and the FixieLut image
 * with 8, 8, 512.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class FixieLutFilter extends ColorFilter {
    public FixieLutFilter() {
        super("imgly_lut_fixie", ImageSource.create(FilterDrawableIds.FixieLut), 8, 8, 512);
    }
}
