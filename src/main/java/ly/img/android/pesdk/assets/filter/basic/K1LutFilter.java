/*
 * A ColorFilter preset with id imgly_lut_k1, reading its image from FilterDrawableIds.K1Lut, with
 * base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class K1LutFilter extends ColorFilter {
    public K1LutFilter() {
        super("imgly_lut_k1", ImageSource.create(FilterDrawableIds.K1Lut), 5, 5, 128);
    }
}
