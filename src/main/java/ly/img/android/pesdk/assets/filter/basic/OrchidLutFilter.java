/*
 * A ColorFilter preset with id imgly_lut_orchid, its image created from
 * FilterDrawableIds.OrchidLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class OrchidLutFilter extends ColorFilter {
    public OrchidLutFilter() {
        super("imgly_lut_orchid", ImageSource.create(FilterDrawableIds.OrchidLut), 5, 5, 128);
    }
}
