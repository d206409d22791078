/*
 * Binds ColorFilter to the id imgly_lut_elder, the first entry of the cold folder, and the
 * ElderLut image with 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class ElderLutFilter extends ColorFilter {
    public ElderLutFilter() {
        super("imgly_lut_elder", ImageSource.create(FilterDrawableIds.ElderLut), 5, 5, 128);
    }
}
