/*
 * Subclasses DuotoneFilter with the id imgly_duotone_sunset, distinct from imgly_lut_sunset, and
 * two fixed int arguments.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.DuotoneFilter;

public class SunsetDuotoneFilter extends DuotoneFilter {
    public SunsetDuotoneFilter() {
        super("imgly_duotone_sunset", 0xFFF8EA46, 0xFFC400BE);
    }
}
