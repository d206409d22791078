/*
 * Binds ColorFilter to the id imgly_lut_eighties, listed in the warm folder, and the EightiesLut
 * image with arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class EightiesLutFilter extends ColorFilter {
    public EightiesLutFilter() {
        super("imgly_lut_eighties", ImageSource.create(FilterDrawableIds.EightiesLut), 5, 5, 128);
    }
}
