/*
 * A ColorFilter preset whose no-argument constructor fixes id imgly_lut_blueshadows, image
 * FilterDrawableIds.BlueShadowsLut and the arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class BlueShadowsLutFilter extends ColorFilter {
    public BlueShadowsLutFilter() {
        super("imgly_lut_blueshadows", ImageSource.create(FilterDrawableIds.BlueShadowsLut), 5, 5, 128);
    }
}
