/*
 * A ColorFilter preset whose no-argument constructor fixes id imgly_lut_highcontrast, image
 * FilterDrawableIds.HighContrastLut and the arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class HighContrastLutFilter extends ColorFilter {
    public HighContrastLutFilter() {
        super("imgly_lut_highcontrast", ImageSource.create(FilterDrawableIds.HighContrastLut), 5, 5, 128);
    }
}
