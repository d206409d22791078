/*
 * Subclasses DuotoneFilter with the id imgly_duotone_deepblue, which the duotone folder in
 * FilterListFactory lists, and two int constants.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.DuotoneFilter;

public class DeepBlueDuotoneFilter extends DuotoneFilter {
    public DeepBlueDuotoneFilter() {
        super("imgly_duotone_deepblue", 0xFF2DE9EB, 0xFF58007C);
    }
}
