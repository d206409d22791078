/*
 * Subclasses DuotoneFilter with the id imgly_duotone_frog, listed in the duotone folder, and two
 * fixed int arguments.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.DuotoneFilter;

public class FrogDuotoneFilter extends DuotoneFilter {
    public FrogDuotoneFilter() {
        super("imgly_duotone_frog", 0xFF5BFF60, 0xFF7F23A9);
    }
}
