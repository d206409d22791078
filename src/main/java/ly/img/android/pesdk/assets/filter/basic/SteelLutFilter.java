/*
 * A ColorFilter preset with id imgly_lut_steel, its image created from FilterDrawableIds.SteelLut,
 * and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class SteelLutFilter extends ColorFilter {
    public SteelLutFilter() {
        super("imgly_lut_steel", ImageSource.create(FilterDrawableIds.SteelLut), 5, 5, 128);
    }
}
