/*
 * Tests the dynamic feature installer module, created through its package on a TestReactContext,
 * by reading what each call settles its TestPromise with. Between calls the installer source is
 * switched on Robolectric's package manager. An install request settles later, so it is awaited by
 * polling the main looper.
 */
package com.alrolio.nativecomponents.dynamicfeatures

import android.os.Looper
import com.alrolio.nativecomponents.TestPromise
import com.alrolio.nativecomponents.TestReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DynamicFeatureInstallerTest {

    @Test
    fun answersInstalledStateAndInstallSource() {
        val app = RuntimeEnvironment.getApplication()
        val context = TestReactContext(app)
        // single() fails the test unless the package makes exactly one native module.
        val module = DynamicFeatureInstallerPackage().createNativeModules(context).single() as DynamicFeatureInstallerModule
        assertEquals("DynamicFeatureInstaller", module.name)

        val installed = TestPromise()
        module.isDynamicFeatureInstalled("feature_not_there", installed.promise)
        // The promise is settled right after the call: the installed check answers false for an
        // unknown name without waiting.
        assertTrue(installed.settled)
        assertEquals(false, installed.value)

        // com.android.vending is the Google Play Store's package name, the case expected to answer
        // true.
        @Suppress("DEPRECATION")
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        val fromPlay = TestPromise()
        module.isInstalledFromGooglePlay(fromPlay.promise)
        assertEquals(true, fromPlay.value)

        @Suppress("DEPRECATION")
        app.packageManager.setInstallerPackageName(app.packageName, "com.example.sideload")
        val notFromPlay = TestPromise()
        module.isInstalledFromGooglePlay(notFromPlay.promise)
        assertEquals(false, notFromPlay.value)
    }

    @Test
    fun installRequestWithoutThePlayStoreIsRejected() {
        val context = TestReactContext(RuntimeEnvironment.getApplication())
        val module = DynamicFeatureInstallerPackage().createNativeModules(context).single() as DynamicFeatureInstallerModule

        val request = TestPromise()
        module.requestDynamicFeatureInstall("feature_not_there", request.promise)
        // Polls at most 40 times, 25 ms apart, idling the main looper each round, which gives the
        // request about one second to settle.
        repeat(40) {
            if (!request.settled) {
                Thread.sleep(25)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertTrue(request.settled)
        // Settled is asserted first, so a request that never settles fails as such rather than as
        // a null code.
        assertEquals("INSTALL_FAILED", request.code)
    }
}
