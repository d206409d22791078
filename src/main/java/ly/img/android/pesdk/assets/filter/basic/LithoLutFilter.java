/*
 * A ColorFilter preset with id imgly_lut_litho, its image created from FilterDrawableIds.LithoLut,
 * and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class LithoLutFilter extends ColorFilter {
    public LithoLutFilter() {
        super("imgly_lut_litho", ImageSource.create(FilterDrawableIds.LithoLut), 5, 5, 128);
    }
}
