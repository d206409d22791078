/*
 * A ColorFilter preset with id imgly_lut_mellow, its image created from
 * FilterDrawableIds.MellowLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class MellowLutFilter extends ColorFilter {
    public MellowLutFilter() {
        super("imgly_lut_mellow", ImageSource.create(FilterDrawableIds.MellowLut), 5, 5, 128);
    }
}
