/*
 * A ColorFilter preset with id imgly_lut_nogreen, its image created from
 * FilterDrawableIds.NoGreenLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class NoGreenLutFilter extends ColorFilter {
    public NoGreenLutFilter() {
        super("imgly_lut_nogreen", ImageSource.create(FilterDrawableIds.NoGreenLut), 5, 5, 128);
    }
}
