/*
 * A ColorFilter preset with id imgly_lut_highcarb, its image created from
 * FilterDrawableIds.HighCarbLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class HighCarbLutFilter extends ColorFilter {
    public HighCarbLutFilter() {
        super("imgly_lut_highcarb", ImageSource.create(FilterDrawableIds.HighCarbLut), 5, 5, 128);
    }
}
