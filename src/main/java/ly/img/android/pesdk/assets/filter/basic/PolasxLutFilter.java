/*
 * A ColorFilter preset with id imgly_lut_polasx, its image created from
 * FilterDrawableIds.PolasxLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class PolasxLutFilter extends ColorFilter {
    public PolasxLutFilter() {
        super("imgly_lut_polasx", ImageSource.create(FilterDrawableIds.PolasxLut), 5, 5, 128);
    }
}
