/*
 * Binds ColorFilter to the id imgly_lut_chest and the ChestLut image, with the 8, 8, 512 arguments
 * that Celsius, Fixie, Fridge and Front also use.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class ChestLutFilter extends ColorFilter {
    public ChestLutFilter() {
        super("imgly_lut_chest", ImageSource.create(FilterDrawableIds.ChestLut), 8, 8, 512);
    }
}
