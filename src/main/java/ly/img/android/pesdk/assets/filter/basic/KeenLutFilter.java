/*
 * A ColorFilter preset with id imgly_lut_keen, reading its image from FilterDrawableIds.KeenLut,
 * with base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class KeenLutFilter extends ColorFilter {
    public KeenLutFilter() {
        super("imgly_lut_keen", ImageSource.create(FilterDrawableIds.KeenLut), 5, 5, 128);
    }
}
