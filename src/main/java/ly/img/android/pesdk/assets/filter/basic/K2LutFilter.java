/*
 * A ColorFilter preset with id imgly_lut_k2, reading its image from FilterDrawableIds.K2Lut, with
 * base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class K2LutFilter extends ColorFilter {
    public K2LutFilter() {
        super("imgly_lut_k2", ImageSource.create(FilterDrawableIds.K2Lut), 5, 5, 128);
    }
}
