/*
 * A ColorFilter preset with id imgly_lut_lomo100, its image created from
 * FilterDrawableIds.Lomo100Lut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class Lomo100LutFilter extends ColorFilter {
    public Lomo100LutFilter() {
        super("imgly_lut_lomo100", ImageSource.create(FilterDrawableIds.Lomo100Lut), 5, 5, 128);
    }
}
