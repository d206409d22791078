/*
 * A ColorFilter preset with id imgly_lut_blues, its image created from FilterDrawableIds.BluesLut,
 * and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class BluesLutFilter extends ColorFilter {
    public BluesLutFilter() {
        super("imgly_lut_blues", ImageSource.create(FilterDrawableIds.BluesLut), 5, 5, 128);
    }
}
