/*
 * Chooses one JavaScript bundle per module from the app assets, the downloaded folder or its dev
 * subfolder, and hands it to the React host. loadModuleBundles builds three maps keyed by the core
 * module name, which is the text before the first '@' in each filename. It then walks the asset
 * map: a dev bundle wins outright, and otherwise a downloaded bundle is used only when its version
 * is strictly newer. Loading goes through a loadBundle method reached by reflection on a host read
 * from a private context field. A failed bundle is logged without stopping the others, while an
 * exception escaping elsewhere ends the whole run.
 */
package com.alrolio

import android.util.Log
import com.facebook.react.ReactHost
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactContext
import com.alrolio.utilities.SemVerUtils
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.lang.reflect.Method

object MultiBundleLoader {

    private const val LOG_TAG = "MultiBundleLoader"

    /**
     * Maps core name to asset filename. If two asset files share a core name, the later one in
     * listing order overwrites the earlier. A null listing yields an empty map, and then
     * loadModuleBundles loads nothing at all.
     */
    private fun buildAssetBundleMap(context: ReactContext): Map<String, String> {
        Log.d(LOG_TAG, "Building asset bundle map...")
        val assetBundleMap = mutableMapOf<String, String>()
        val assetBundles = getModuleBundles(context)
        Log.d(LOG_TAG, "Asset bundles count: ${assetBundles?.size ?: 0}")
        Log.d(LOG_TAG, "Asset bundles: ${assetBundles?.toList()}")
        assetBundles?.forEach { bundleName ->
            val coreModuleName = extractCoreModuleName(bundleName)
            assetBundleMap[coreModuleName] = bundleName
            Log.d(LOG_TAG, "Added asset bundle - core: '$coreModuleName', bundle: '$bundleName'")
        }
        return assetBundleMap
    }

    /**
     * When several downloaded files share a core name, the last one in directory order wins. File
     * listing order is unspecified, so the version kept here is not chosen by version number.
     */
    private fun buildDownloadedBundleMap(downloadedBundles: List<String>): Map<String, String> {
        Log.d(LOG_TAG, "Building downloaded bundle map...")
        val downloadedBundleMap = mutableMapOf<String, String>()
        downloadedBundles.forEach { bundleName ->
            val coreModuleName = extractCoreModuleName(bundleName)
            downloadedBundleMap[coreModuleName] = bundleName
            Log.d(
                LOG_TAG,
                "Added downloaded bundle - core: '$coreModuleName', bundle: '$bundleName'"
            )
        }
        return downloadedBundleMap
    }

    /**
     * Reads filenames from the dev subfolder under the downloaded bundles path. A missing folder,
     * a plain file in its place or an empty listing each give an empty map, which disables dev
     * overrides.
     */
    private fun buildDevBundleMap(downloadedBundlesPath: String): Map<String, String> {
        Log.d(LOG_TAG, "Building dev bundle map...")
        val devBundleMap = mutableMapOf<String, String>()
        val devBundlesPath = "$downloadedBundlesPath/dev"
        Log.d(LOG_TAG, "Dev bundles path: $devBundlesPath")

        val devBundlesDir = File(devBundlesPath)
        if (devBundlesDir.exists() && devBundlesDir.isDirectory) {
            val devBundles = devBundlesDir.list()
            if (devBundles != null && devBundles.isNotEmpty()) {
                Log.d(LOG_TAG, "Found dev bundles: ${devBundles.toList()}")
                devBundles.forEach { bundleName ->
                    val coreModuleName = extractCoreModuleName(bundleName)
                    val devBundleKey = coreModuleName
                    devBundleMap[devBundleKey] = bundleName
                    Log.d(
                        LOG_TAG,
                        "Added dev bundle - core: '$devBundleKey', bundle: '$bundleName'"
                    )
                }
            } else {
                Log.d(LOG_TAG, "Dev bundles directory is empty")
            }
        } else {
            Log.d(LOG_TAG, "Dev bundles directory does not exist")
        }
        return devBundleMap
    }

    private fun extractCoreModuleName(bundleName: String): String {
        val parts = bundleName.split("@")
        val result = parts.firstOrNull() ?: bundleName
        Log.d(LOG_TAG, "Extracted core module name '$result' from bundle '$bundleName'")
        return result
    }

    private fun extractVersion(bundleName: String): String {
        val parts = bundleName.split("@")
        val version = if (parts.size >= 3) parts[1] else ""
        Log.d(
            LOG_TAG,
            "Extracted version '$version' from bundle '$bundleName' (components: $parts)"
        )
        return version
    }

    private fun getDownloadedBundles(downloadedBundlesPath: String): List<String> {
        Log.d(LOG_TAG, "Downloaded bundles directory path: $downloadedBundlesPath")
        val directory = File(downloadedBundlesPath)
        Log.d(
            LOG_TAG,
            "Downloaded bundles directory exists: ${directory.exists()}, isDirectory: ${directory.isDirectory}"
        )
        // list() returns null when the path is missing or is not a directory, and that becomes an
        // empty list. Otherwise every entry is returned, subfolders included, so the dev folder
        // itself appears here and is mapped under the core name 'dev'.
        val bundles = directory.list()
        Log.d(LOG_TAG, "Downloaded bundles count: ${bundles?.size ?: 0}")
        bundles?.let {
            Log.d(LOG_TAG, "Downloaded bundles: ${it.toList()}")
            return it.toList()
        }
        Log.d(LOG_TAG, "No downloaded bundles found or directory doesn't exist")
        return emptyList()
    }

    private fun getModuleBundles(context: ReactContext): List<String>? {
        return try {
            // Any asset filename containing 'polyfill' anywhere is dropped, so it never gets a
            // core-name entry and is never loaded by this object. A listing failure is logged and
            // yields null.
            val bundles = context.assets.list("bundles")?.filter {
                !it.contains("polyfill")
            }
            Log.d(LOG_TAG, "Raw asset bundles: ${bundles?.toList()}")
            Log.d(LOG_TAG, "Filtered asset bundles (excluding polyfill): ${bundles?.toList()}")
            bundles
        } catch (e: Exception) {
            SentryLogcatAdapter.e(LOG_TAG, "Error listing asset bundles", e)
            null
        }
    }

    /**
     * getDeclaredField searches only the runtime class of the context, so it throws if mReactHost
     * is absent or declared on a superclass. The cast throws if the field holds null. Either
     * exception propagates to loadModuleBundles, where it ends the run.
     */
    private fun getReactHost(reactContext: ReactContext): ReactHost {
        val reactHostField = reactContext.javaClass.getDeclaredField("mReactHost")
        reactHostField.isAccessible = true
        return reactHostField.get(reactContext) as ReactHost
    }

    /**
     * Returns true once the reflected load call has been invoked without throwing. It returns
     * false when the file or asset is missing or the invocation throws. Downloaded and dev bundles
     * are both read from the given directory plus the filename.
     */
    private fun loadBundleAtPath(
        bundleToLoad: String,
        isDownloaded: Boolean,
        downloadedBundlesPath: String,
        context: ReactContext,
        host: ReactHost,
        loadBundle: Method
    ): Boolean {
        Log.d(LOG_TAG, "Selected bundle to load: '$bundleToLoad', isDownloaded: $isDownloaded")

        if (isDownloaded) {
            val bundlePath = "$downloadedBundlesPath/$bundleToLoad"
            Log.d(LOG_TAG, "Loading downloaded bundle from path: $bundlePath")

            val bundleFile = File(bundlePath)
            val exists = bundleFile.exists()
            val fileSize: Long = if (exists) bundleFile.length() else 0
            Log.d(LOG_TAG, "Downloaded bundle file exists: $exists, size: $fileSize bytes")

            if (exists) {
                try {
                    val fileLoader = JSBundleLoader.createFileLoader(
                        bundlePath,
                        "assets://bundles/$bundleToLoad",
                        false
                    )
                    // Any exception here, including reflection's wrapped one, is caught below and
                    // counts as a failure for this bundle only.
                    loadBundle.invoke(host, fileLoader)
                    Log.d(LOG_TAG, "Successfully initiated loading of downloaded bundle: $bundleToLoad")
                } catch (e: Exception) {
                    SentryLogcatAdapter.e(LOG_TAG, "ERROR - Failed to load downloaded bundle: $bundleToLoad", e)
                    return false
                }
            } else {
                SentryLogcatAdapter.e(LOG_TAG, "ERROR - Downloaded bundle file does not exist at path: $bundlePath")
                return false
            }
        } else {
            Log.d(LOG_TAG, "Loading asset bundle: $bundleToLoad")

            // Check if asset bundle exists
            try {
                // Re-lists the asset folder to confirm the exact filename is present before
                // creating a loader. A null listing counts as absent.
                val assetList = context.assets.list("bundles")
                val exists = assetList?.contains(bundleToLoad) == true
                Log.d(LOG_TAG, "Asset bundle exists: $exists")

                if (exists) {
                    val assetLoader = JSBundleLoader.createAssetLoader(
                        context,
                        "assets://bundles/$bundleToLoad",
                        false
                    )
                    loadBundle.invoke(host, assetLoader)
                    Log.d(LOG_TAG, "Successfully initiated loading of asset bundle: $bundleToLoad")
                } else {
                    SentryLogcatAdapter.e(LOG_TAG, "ERROR - Asset bundle does not exist: $bundleToLoad")
                    return false
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e(
                    LOG_TAG,
                    "ERROR - Failed to load asset bundle: $bundleToLoad",
                    e
                )
                return false
            }
        }

        return true
    }

    private fun selectBestBundleForModule(
        coreModuleName: String,
        assetBundle: String,
        downloadedBundle: String?
    ): Pair<String, Boolean> {
        Log.d(LOG_TAG, "Processing core module: '$coreModuleName'")
        Log.d(LOG_TAG, "Asset bundle: '$assetBundle'")
        Log.d(LOG_TAG, "Downloaded bundle: ${downloadedBundle ?: "(none)"}")

        return if (downloadedBundle != null) {
            val assetVersion = extractVersion(assetBundle)
            val downloadedVersion = extractVersion(downloadedBundle)
            Log.d(
                LOG_TAG,
                "Version comparison - asset: '$assetVersion', downloaded: '$downloadedVersion'"
            )
            val bundleVersion = SemVerUtils.SemVer(downloadedVersion)
            val assetsVersion = SemVerUtils.SemVer(assetVersion)
            if (bundleVersion.compareTo(assetsVersion) > 0) {
                Log.d(
                    LOG_TAG,
                    "Downloaded version is newer, using downloaded bundle: $downloadedBundle"
                )
                Pair(downloadedBundle, true)
            } else {
                Log.d(LOG_TAG, "Using asset bundle: $assetBundle")
                Pair(assetBundle, false)
            }
        } else {
            Log.d(LOG_TAG, "Using asset bundle: $assetBundle")
            Pair(assetBundle, false)
        }
    }

    /**
     * Host and method are resolved before any listing, so a reflection failure stops the run
     * before any bundle is handed over. Bundles load in the iteration order of the asset map.
     */
    fun loadModuleBundles(context: ReactContext) {
        Log.d(LOG_TAG, "Starting bundle loading")

        try {
            val host = getReactHost(context)
            // getDeclaredMethod looks only at the concrete host class, and isAccessible lets the
            // call go through even if that method is not public.
            val loadBundle = host.javaClass.getDeclaredMethod("loadBundle", JSBundleLoader::class.java)
            loadBundle.isAccessible = true

            // Downloaded bundles sit directly under filesDir/bundles, and dev overrides sit in its
            // dev subfolder.
            val downloadedBundlesPath = "${context.filesDir.path}/bundles"

            val downloadedBundles = getDownloadedBundles(downloadedBundlesPath)
            val assetBundleMap = buildAssetBundleMap(context)
            val downloadedBundleMap = buildDownloadedBundleMap(downloadedBundles)
            val devBundlesMap = buildDevBundleMap(downloadedBundlesPath)

            Log.d(LOG_TAG, "Asset bundle map: $assetBundleMap")
            Log.d(LOG_TAG, "Downloaded bundle map: $downloadedBundleMap")
            Log.d(LOG_TAG, "Dev bundles map: $devBundlesMap")
            Log.d(LOG_TAG, "Starting bundle selection and loading...")

            // Iterating only the asset map means a downloaded or dev bundle is used only when an
            // asset shares its core name. A module that exists only in downloads is never loaded.
            assetBundleMap.forEach { (key, assetBundle) ->
                val downloadedBundle = downloadedBundleMap[key]
                val devBundle = devBundlesMap[key]

                // A dev bundle skips version comparison entirely and is loaded as a file from the
                // dev folder, even if its version is older than the asset.
                if (devBundle != null) {
                    Log.d(LOG_TAG, "Dev bundle found for '$key': $devBundle")
                    val devBundlesLocation = "$downloadedBundlesPath/dev"
                    loadBundleAtPath(
                        devBundle,
                        true,
                        devBundlesLocation,
                        context,
                        host,
                        loadBundle
                    )
                } else {
                    val (bundleToLoad, isDownloaded) = selectBestBundleForModule(
                        key,
                        assetBundle,
                        downloadedBundle
                    )
                    // The boolean result is ignored, so one failed module does not stop the
                    // remaining ones.
                    loadBundleAtPath(
                        bundleToLoad,
                        isDownloaded,
                        downloadedBundlesPath,
                        context,
                        host,
                        loadBundle
                    )
                }
            }

            Log.d(LOG_TAG, "Finished processing all bundles")
        } catch (e: Exception) {
            SentryLogcatAdapter.e(LOG_TAG, "Exception occurred during bundle loading", e)
            SentryLogcatAdapter.e(LOG_TAG, "Exception message: ${e.message}")
            SentryLogcatAdapter.e(
                LOG_TAG,
                "Exception stack trace: ${e.stackTrace.joinToString("\n")}"
            )
        }
    }
}
