/*
 * Subclasses DuotoneFilter with the id imgly_duotone_peach, second in the duotone folder, and two
 * fixed int arguments.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.DuotoneFilter;

public class PeachDuotoneFilter extends DuotoneFilter {
    public PeachDuotoneFilter() {
        super("imgly_duotone_peach", 0xFFE9ABB8, 0xFF0040FF);
    }
}
