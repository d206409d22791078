/*
 * A ColorFilter preset with id imgly_lut_ancient, its image created from
 * FilterDrawableIds.AncientLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class AncientLutFilter extends ColorFilter {
    public AncientLutFilter() {
        super("imgly_lut_ancient", ImageSource.create(FilterDrawableIds.AncientLut), 5, 5, 128);
    }
}
