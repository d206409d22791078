/*
 * A ColorFilter preset with id imgly_lut_pola669, its image created from
 * FilterDrawableIds.Pola669Lut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class Pola669LutFilter extends ColorFilter {
    public Pola669LutFilter() {
        super("imgly_lut_pola669", ImageSource.create(FilterDrawableIds.Pola669Lut), 5, 5, 128);
    }
}
