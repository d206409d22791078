package wix.com.mediamanager.util

import android.content.Context
import ly.img.android.d

object PhotoEditorLicense {
  private var peSdkIsInitialized = false


  private fun getLicenseText(context: Context): String {
    return context.assets.open("LICENSE").bufferedReader().use { it.readText() }
  }

  fun activatePhotoEditorLicense(context: Context) {
    // The outer check skips the lock once setup is done. The inner check stops a waiting thread
    // from repeating setup.
    if (!peSdkIsInitialized) {
      synchronized(this) {
        if (!peSdkIsInitialized) {
          val licenseText = getLicenseText(context);
          // Set up the SDK with the context before applying the license
          ly.img.android.c.d(context)

          // Apply the license text read from the assets
          d.g(licenseText)

          // Finish SDK setup after the license is set
          ly.img.android.c.a()

          // Set only after all three steps succeed, so a throw in any of them lets a later call
          // retry.
          peSdkIsInitialized = true
        }
      }
    }
  }

  /**
   * Determines if the Photo Editor license applies to the current application.
   */
  fun thereIsLicenseForCurrentApp(context: Context): Boolean {
    val currentPackageName: String = context.packageName
    val licenseText = getLicenseText(context)
    // This is a plain substring test. For example, "com.app" also passes for a license naming
    // "com.app.pro".
    return thereIsLicenseForPackage(licenseText, currentPackageName)
  }

  /**
   * Determines if there is a Photo Editor license related to a specific Android package.
   */
  fun thereIsLicenseForPackage(licenseText: String, packageName: String): Boolean {
    // The license must contain the package name.
    return if (!licenseText.contains(packageName)) {
      false
    } else true
  }

}
