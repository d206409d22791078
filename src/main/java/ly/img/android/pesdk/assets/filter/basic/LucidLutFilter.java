/*
 * A ColorFilter preset with id imgly_lut_lucid, its image created from FilterDrawableIds.LucidLut,
 * and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class LucidLutFilter extends ColorFilter {
    public LucidLutFilter() {
        super("imgly_lut_lucid", ImageSource.create(FilterDrawableIds.LucidLut), 5, 5, 128);
    }
}
