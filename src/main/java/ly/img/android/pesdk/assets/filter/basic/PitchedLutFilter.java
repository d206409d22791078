/*
 * A ColorFilter preset with id imgly_lut_pitched, its image created from
 * FilterDrawableIds.PitchedLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class PitchedLutFilter extends ColorFilter {
    public PitchedLutFilter() {
        super("imgly_lut_pitched", ImageSource.create(FilterDrawableIds.PitchedLut), 5, 5, 128);
    }
}
