/*
 * A ColorFilter preset with id imgly_lut_sepiahigh, its image created from
 * FilterDrawableIds.SepiaHighLut, and the base arguments 5, 5, 128.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class SepiaHighLutFilter extends ColorFilter {
    public SepiaHighLutFilter() {
        super("imgly_lut_sepiahigh", ImageSource.create(FilterDrawableIds.SepiaHighLut), 5, 5, 128);
    }
}
