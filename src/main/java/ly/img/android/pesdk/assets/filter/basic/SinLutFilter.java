/*
 * A ColorFilter preset with id imgly_lut_sin, reading its image from FilterDrawableIds.SinLut,
 * with base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class SinLutFilter extends ColorFilter {
    public SinLutFilter() {
        super("imgly_lut_sin", ImageSource.create(FilterDrawableIds.SinLut), 5, 5, 128);
    }
}
