/*
 * A ColorFilter preset with id imgly_lut_bleached, its image created from
 * FilterDrawableIds.BleachedLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class BleachedLutFilter extends ColorFilter {
    public BleachedLutFilter() {
        super("imgly_lut_bleached", ImageSource.create(FilterDrawableIds.BleachedLut), 5, 5, 128);
    }
}
