/*
 * Subclasses DuotoneFilter with the id imgly_duotone_clash, listed in the duotone folder, and two
 * fixed int arguments.
 */
package ly.img.android.pesdk.assets.filter.basic;

import ly.img.android.pesdk.backend.filter.DuotoneFilter;

public class ClashDuotoneFilter extends DuotoneFilter {
    public ClashDuotoneFilter() {
        super("imgly_duotone_clash", 0xFFF41A0F, 0xFF23007C);
    }
}
