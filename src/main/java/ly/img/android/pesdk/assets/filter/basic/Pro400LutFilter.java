/*
 * A ColorFilter preset with id imgly_lut_pro400, its image created from
 * FilterDrawableIds.Pro400Lut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class Pro400LutFilter extends ColorFilter {
    public Pro400LutFilter() {
        super("imgly_lut_pro400", ImageSource.create(FilterDrawableIds.Pro400Lut), 5, 5, 128);
    }
}
