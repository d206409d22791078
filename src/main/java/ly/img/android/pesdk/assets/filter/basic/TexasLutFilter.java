/*
 * A ColorFilter preset with id imgly_lut_texas, its image created from FilterDrawableIds.TexasLut,
 * and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class TexasLutFilter extends ColorFilter {
    public TexasLutFilter() {
        super("imgly_lut_texas", ImageSource.create(FilterDrawableIds.TexasLut), 5, 5, 128);
    }
}
