/*
 * Subclasses DuotoneFilter with the id imgly_duotone_breezy, which FilterListFactory lists in its
 * duotone folder, plus two int constants.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.DuotoneFilter;

public class BreezyDuotoneFilter extends DuotoneFilter {
    public BreezyDuotoneFilter() {
        super("imgly_duotone_breezy", 0xFF68FDFF, 0xFFC20000);
    }
}
