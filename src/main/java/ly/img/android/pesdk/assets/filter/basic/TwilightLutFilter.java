/*
 * A ColorFilter preset with id imgly_lut_twilight, its image created from
 * FilterDrawableIds.TwilightLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class TwilightLutFilter extends ColorFilter {
    public TwilightLutFilter() {
        super("imgly_lut_twilight", ImageSource.create(FilterDrawableIds.TwilightLut), 5, 5, 128);
    }
}
