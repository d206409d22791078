/*
 * Binds ColorFilter to the id imgly_lut_x400, listed in the bw folder, and the X400Lut image with
 * 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class X400LutFilter extends ColorFilter {
    public X400LutFilter() {
        super("imgly_lut_x400", ImageSource.create(FilterDrawableIds.X400Lut), 5, 5, 128);
    }
}
