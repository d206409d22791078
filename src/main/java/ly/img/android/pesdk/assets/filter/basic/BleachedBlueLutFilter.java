/*
 * A ColorFilter preset whose no-argument constructor fixes id imgly_lut_bleachedblue, image
 * FilterDrawableIds.BleachedBlueLut and the arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class BleachedBlueLutFilter extends ColorFilter {
    public BleachedBlueLutFilter() {
        super("imgly_lut_bleachedblue", ImageSource.create(FilterDrawableIds.BleachedBlueLut), 5, 5, 128);
    }
}
