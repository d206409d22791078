/*
 * Subclasses DuotoneFilter with the id imgly_duotone_desert, the first entry of the duotone
 * folder, and two int constants.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.DuotoneFilter;

public class DesertDuotoneFilter extends DuotoneFilter {
    public DesertDuotoneFilter() {
        super("imgly_duotone_desert", 0xFFE1DE9A, 0xFFCB2129);
    }

}
