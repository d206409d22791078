/*
 * A ColorFilter preset with id imgly_lut_lenin, its image created from FilterDrawableIds.LeninLut,
 * and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class LeninLutFilter extends ColorFilter {
    public LeninLutFilter() {
        super("imgly_lut_lenin", ImageSource.create(FilterDrawableIds.LeninLut), 5, 5, 128);
    }
}
