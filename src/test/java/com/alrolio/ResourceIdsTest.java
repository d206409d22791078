/*
 * Asserts that resource constants in R equal fixed integer ids and that one of those ids resolves
 * through the application's resources.
 */
package com.alrolio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The generated R keeps the ids that the hand-written com/alrolio/R$*.java files hold. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void pinnedIdsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2131034118, R.bool.boolId);
        assertEquals(2131100627, R.color.colorId2);
        assertEquals(2131232047, R.drawable.drawableId);
        assertEquals(2131558678, R.layout.layoutId);
        assertEquals(2131886091, R.raw.rawId3);
        assertEquals(2131952580, R.string.stringId8);
        // Reading the string back shows the id reaches a real resource, whose value here is its
        // own name.
        assertEquals("stringId8", context.getString(2131952580));
    }
}
