package com.alrolio.nativecomponents.dynamicfeatures

import android.content.Context
import android.util.Log
import com.alrolio.R
import com.facebook.react.ReactPackage

/**
 * The React packages each dynamic feature brings, from the string array dynamic_feature_packages
 * ("feature=package class name"). A feature's packages can be made once its classes are on the
 * class path: installed by Play (after SplitCompat) or built into the APK.
 */
class PackageRegistry(private val context: Context) {

    private val featurePackages: Map<String, List<String>> by lazy {
        context.resources.getStringArray(R.array.dynamic_feature_packages)
            .map { it.split("=", limit = 2) }
            .filter { it.size == 2 }
            .groupBy({ it[0].trim() }, { it[1].trim() })
    }

    private fun loadClass(className: String): Class<*>? = try {
        Class.forName(className, true, context.classLoader)
    } catch (e: ClassNotFoundException) {
        null
    } catch (e: LinkageError) {
        null
    }

    /**
     * Features whose package classes all load, found without asking Play.
     */
    fun discoverBundledFeatures(): Collection<String> =
        featurePackages.keys.filter { isFeatureClassLoadable(it) }

    fun isFeatureClassLoadable(featureName: String): Boolean {
        val classNames = featurePackages[featureName] ?: return false
        return classNames.isNotEmpty() && classNames.all { loadClass(it) != null }
    }

    /**
     * One new instance of each package class of the feature that loads and has a no-argument
     * constructor; an empty list when none does yet.
     */
    fun loadPackagesForFeature(featureName: String): List<ReactPackage> =
        featurePackages[featureName].orEmpty().mapNotNull { className ->
            try {
                loadClass(className)?.getDeclaredConstructor()?.newInstance() as? ReactPackage
            } catch (e: ReflectiveOperationException) {
                Log.w("PackageRegistry", "Can't create $className", e)
                null
            }
        }

    fun loadAllInstalledFeaturePackages(): List<ReactPackage> =
        discoverBundledFeatures().flatMap { loadPackagesForFeature(it) }
}
