/*
 * A ColorFilter preset with id imgly_lut_neat, reading its image from FilterDrawableIds.NeatLut,
 * with base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class NeatLutFilter extends ColorFilter {
    public NeatLutFilter() {
        super("imgly_lut_neat", ImageSource.create(FilterDrawableIds.NeatLut), 5, 5, 128);
    }
}
