/*
 * A ColorFilter preset with id imgly_lut_plate, its image created from FilterDrawableIds.PlateLut,
 * and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class PlateLutFilter extends ColorFilter {
    public PlateLutFilter() {
        super("imgly_lut_plate", ImageSource.create(FilterDrawableIds.PlateLut), 5, 5, 128);
    }
}
