/*
 * A ColorFilter preset with id imgly_lut_k6, reading its image from FilterDrawableIds.K6Lut, with
 * base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class K6LutFilter extends ColorFilter {
    public K6LutFilter() {
        super("imgly_lut_k6", ImageSource.create(FilterDrawableIds.K6Lut), 5, 5, 128);
    }
}
