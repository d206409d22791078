/*
 * A ColorFilter preset with id imgly_lut_seventies, its image created from
 * FilterDrawableIds.SeventiesLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class SeventiesLutFilter extends ColorFilter {
    public SeventiesLutFilter() {
        super("imgly_lut_seventies", ImageSource.create(FilterDrawableIds.SeventiesLut), 5, 5, 128);
    }
}
