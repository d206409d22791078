/*
 * A ColorFilter preset with id imgly_lut_pale, reading its image from FilterDrawableIds.PaleLut,
 * with base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class PaleLutFilter extends ColorFilter {
    public PaleLutFilter() {
        super("imgly_lut_pale", ImageSource.create(FilterDrawableIds.PaleLut), 5, 5, 128);
    }
}
