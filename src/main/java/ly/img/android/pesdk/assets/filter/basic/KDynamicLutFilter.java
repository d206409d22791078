/*
 * A ColorFilter preset with id imgly_lut_kdynamic, its image created from
 * FilterDrawableIds.KDynamicLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class KDynamicLutFilter extends ColorFilter {
    public KDynamicLutFilter() {
        super("imgly_lut_kdynamic", ImageSource.create(FilterDrawableIds.KDynamicLut), 5, 5, 128);
    }
}
