/*
 * A ColorFilter preset with id imgly_lut_tender, its image created from
 * FilterDrawableIds.TenderLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class TenderLutFilter extends ColorFilter {
    public TenderLutFilter() {
        super("imgly_lut_tender", ImageSource.create(FilterDrawableIds.TenderLut), 5, 5, 128);
    }
}
