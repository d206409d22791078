/*
 * Binds ColorFilter to the id imgly_lut_fridge, listed in the legacy folder, and the FridgeLut
 * image with 8, 8, 512.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class FridgeLutFilter extends ColorFilter {
    public FridgeLutFilter() {
        super("imgly_lut_fridge", ImageSource.create(FilterDrawableIds.FridgeLut), 8, 8, 512);
    }
}
