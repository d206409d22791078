/*
 * A ColorFilter preset with id imgly_lut_bw, reading its image from FilterDrawableIds.BwLut, with
 * base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class BwLutFilter extends ColorFilter {
    public BwLutFilter() {
        super("imgly_lut_bw", ImageSource.create(FilterDrawableIds.BwLut), 5, 5, 128);
    }
}
