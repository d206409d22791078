/*
 * Binds ColorFilter to the id imgly_lut_celsius and the CelsiusLut image, passing 8, 8, 512 where
 * most siblings pass 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class CelsiusLutFilter extends ColorFilter {
    public CelsiusLutFilter() {
        super("imgly_lut_celsius", ImageSource.create(FilterDrawableIds.CelsiusLut), 8, 8, 512);
    }
}
