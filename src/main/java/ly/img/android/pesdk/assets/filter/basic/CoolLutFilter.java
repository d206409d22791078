/*
 * Binds ColorFilter to the id imgly_lut_cool, listed in the vintage folder, and the CoolLut image
 * with 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class CoolLutFilter extends ColorFilter {
    public CoolLutFilter() {
        super("imgly_lut_cool", ImageSource.create(FilterDrawableIds.CoolLut), 5, 5, 128);
    }
}
