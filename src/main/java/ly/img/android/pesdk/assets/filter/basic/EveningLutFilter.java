/*
 * Binds ColorFilter to the id imgly_lut_evening, listed in the warm folder, and the EveningLut
 * image with arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class EveningLutFilter extends ColorFilter {
    public EveningLutFilter() {
        super("imgly_lut_evening", ImageSource.create(FilterDrawableIds.EveningLut), 5, 5, 128);
    }
}
