/*
 * Checks, under Robolectric, which JS bundle of each module gets loaded when the APK assets and
 * downloaded files both offer one, and the version comparison that decides between them.
 * RecordingHost answers every ReactHost call with null through a proxy. Its loadBundle, though,
 * runs the given loader against a recording delegate, so each chosen bundle ends up in loaded.
 * HostedContext keeps that host in mReactHost and serves assets from a temporary APK that
 * assetsWith builds. The loader therefore sees exactly the listed asset bundles beside the files
 * each test writes.
 */
package com.alrolio

import android.content.Context
import android.content.res.AssetManager
import com.alrolio.utilities.SemVerUtils
import com.alrolio.utilities.SemVerUtils.VersionComparison
import com.facebook.react.ReactHost
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JSBundleLoaderDelegate
import java.io.File
import java.lang.reflect.Proxy
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MultiBundleLoaderTest {

    /** The bridgeless host as MultiBundleLoader reaches it: a declared loadBundle(JSBundleLoader). */
    class RecordingHost : ReactHost by (Proxy.newProxyInstance(
        ReactHost::class.java.classLoader, arrayOf(ReactHost::class.java)) { _, _, _ -> null } as ReactHost) {
        // One entry per script load, in load order: "file:" plus the path for a file, or the asset
        // URL exactly as given for an asset.
        val loaded = mutableListOf<String>()

        @Suppress("unused")
        fun loadBundle(loader: JSBundleLoader): Any? {
            // Ask the loader what it loads, as the React instance would.
            loader.loadScript(Proxy.newProxyInstance(JSBundleLoaderDelegate::class.java.classLoader,
                arrayOf(JSBundleLoaderDelegate::class.java)) { _, method, args ->
                when (method.name) {
                    "loadScriptFromFile" -> loaded.add("file:" + args[0])
                    "loadScriptFromAssets" -> loaded.add(args[1] as String)
                }
                // The file path is the first argument of loadScriptFromFile, while
                // loadScriptFromAssets takes the AssetManager first and the URL second; every
                // delegate call answers null.
                null
            } as JSBundleLoaderDelegate)
            return null
        }
    }

    /** The bridgeless React context: holds its host in mReactHost, with the given APK assets. */
    class HostedContext(base: Context, private val mReactHost: ReactHost, private val apkAssets: AssetManager) : BridgeReactContext(base) {
        /**
         * Asset reads through this context go to the temporary APK instead of the Robolectric
         * application's own assets.
         */
        override fun getAssets(): AssetManager = apkAssets
    }

    private fun assetsWith(vararg bundles: String): AssetManager {
        val apk = File.createTempFile("bundles", ".apk")
        ZipOutputStream(apk.outputStream()).use { zip ->
            bundles.forEach { zip.putNextEntry(ZipEntry("assets/bundles/$it")); zip.write("0;".toByteArray()); zip.closeEntry() }
        }
        // The AssetManager constructor and addAssetPath are outside the public SDK, so both are
        // reached by reflection.
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.absolutePath)
        return assets
    }

    @Test
    fun versionsCompareNumericallyPartByPart() {
        // Parts compare as numbers: 10 beats 9 in the second place, where a plain string
        // comparison would rank 1.9.5 higher.
        assertEquals(VersionComparison.VERSION1_GREATER, SemVerUtils.compareVersions("1.10.0", "1.9.5"))
        assertEquals(VersionComparison.EQUAL, SemVerUtils.compareVersions("2.0.1", "2.0.1"))
        assertEquals("1.10.0", SemVerUtils.getLargerVersion("1.10.0", "1.9.5"))
    }

    /**
     * The two-part 1.2 ranks below 1.0.0 although its second number is higher.
     */
    @Test
    fun malformedVersionIsRankedBelowTheOther() {
        // A version without three numeric parts loses, from either side.
        assertEquals(VersionComparison.VERSION2_GREATER, SemVerUtils.compareVersions("1.2", "1.0.0"))
        assertEquals(VersionComparison.VERSION2_GREATER, SemVerUtils.compareVersions("1.0.0", ""))
    }

    @Test
    fun loadsNewerDownloadOrDevOverrideElseAsset() {
        val app = RuntimeEnvironment.getApplication()
        val downloaded = File(app.filesDir, "bundles").apply { mkdirs() }
        File(downloaded, "cart@1.10.0@x.js").writeText("0;")   // newer than the asset: wins
        File(downloaded, "home@1.0.0@x.js").writeText("0;")    // same as the asset: asset stays
        File(downloaded, "dev").mkdirs()
        File(downloaded, "dev/chat@0.0.1@x.js").writeText("0;") // dev override, whatever its version
        val host = RecordingHost()
        val context = HostedContext(app, host,
            assetsWith("cart@1.9.5@a.js", "home@1.0.0@a.js", "chat@2.0.0@a.js", "menu@1.0.0@a.js", "polyfill@1.0.0@a.js"))

        MultiBundleLoader.loadModuleBundles(context)

        // Expected: cart comes from the download (1.10.0 over 1.9.5) and home from the assets
        // (equal versions). Chat comes from the dev folder although 0.0.1 is below 2.0.0, and menu
        // from the assets as its only copy. The polyfill bundle is not among the loads.
        assertEquals(
            setOf(
                "file:${downloaded.path}/cart@1.10.0@x.js",
                "assets://bundles/home@1.0.0@a.js",
                "file:${downloaded.path}/dev/chat@0.0.1@x.js",
                "assets://bundles/menu@1.0.0@a.js"
            ),
            host.loaded.toSet()
        )
        // The set comparison would hide a bundle loaded twice; the count of four rules that out.
        assertEquals(4, host.loaded.size)
    }
}
