package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.ColorFilter;

public class SunsetLutFilter extends ColorFilter {
    public SunsetLutFilter() {
        // No SunsetLut exists: WarmLut is the one lookup table no other id here uses.
        super("imgly_lut_sunset", ImageSource.create(FilterDrawableIds.WarmLut), 5, 5, 128);
    }
}
