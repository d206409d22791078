/*
 * A ColorFilter preset with id imgly_lut_settled, its image created from
 * FilterDrawableIds.SettledLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class SettledLutFilter extends ColorFilter {
    public SettledLutFilter() {
        super("imgly_lut_settled", ImageSource.create(FilterDrawableIds.SettledLut), 5, 5, 128);
    }
}
