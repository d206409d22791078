/*
 * A ColorFilter preset with id imgly_lut_soft, reading its image from FilterDrawableIds.SoftLut,
 * with base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class SoftLutFilter extends ColorFilter {
    public SoftLutFilter() {
        super("imgly_lut_soft", ImageSource.create(FilterDrawableIds.SoftLut), 5, 5, 128);
    }
}
