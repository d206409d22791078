/*
 * A ColorFilter preset with id imgly_lut_lomo, reading its image from FilterDrawableIds.LomoLut,
 * with base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class LomoLutFilter extends ColorFilter {
    public LomoLutFilter() {
        super("imgly_lut_lomo", ImageSource.create(FilterDrawableIds.LomoLut), 5, 5, 128);
    }
}
