/*
 * A ColorFilter preset with id imgly_lut_summer, its image created from
 * FilterDrawableIds.SummerLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class SummerLutFilter extends ColorFilter {
    public SummerLutFilter() {
        super("imgly_lut_summer", ImageSource.create(FilterDrawableIds.SummerLut), 5, 5, 128);
    }
}
