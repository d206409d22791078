/*
 * Subclasses DuotoneFilter with the id imgly_duotone_plum, listed in the duotone folder, and two
 * fixed int arguments.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.DuotoneFilter;

public class PlumDuotoneFilter extends DuotoneFilter {
    public PlumDuotoneFilter() {
        super("imgly_duotone_plum", 0xFF74D7FF, 0xFF23007C);
    }
}
