/*
 * A ColorFilter preset with id imgly_lut_breeze, its image created from
 * FilterDrawableIds.BreezeLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class BreezeLutFilter extends ColorFilter {
    public BreezeLutFilter() {
        super("imgly_lut_breeze", ImageSource.create(FilterDrawableIds.BreezeLut), 5, 5, 128);
    }
}
