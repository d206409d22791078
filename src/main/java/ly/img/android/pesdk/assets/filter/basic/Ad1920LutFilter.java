/*
 * A ColorFilter preset with id imgly_lut_ad1920, its image created from
 * FilterDrawableIds.Ad1920Lut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class Ad1920LutFilter extends ColorFilter {
    public Ad1920LutFilter() {
        super("imgly_lut_ad1920", ImageSource.create(FilterDrawableIds.Ad1920Lut), 5, 5, 128);
    }
}
