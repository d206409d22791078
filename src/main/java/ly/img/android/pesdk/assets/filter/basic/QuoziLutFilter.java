/*
 * A ColorFilter preset with id imgly_lut_quozi, its image created from FilterDrawableIds.QuoziLut,
 * and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class QuoziLutFilter extends ColorFilter {
    public QuoziLutFilter() {
        super("imgly_lut_quozi", ImageSource.create(FilterDrawableIds.QuoziLut), 5, 5, 128);
    }
}
