// Stand-in for src/main/java/wix/com/mediamanager/util/PhotoEditorLicense.kt while the photo
// editor (ly/img) is out of the build: that file stays excluded (it starts the editor's SDK) and
// this one answers for it. Without the editor no licence applies, so editing is not supported.
// Delete this file when PhotoEditorLicense.kt leaves the excludes list.
package wix.com.mediamanager.util

import android.content.Context

object PhotoEditorLicense {
  fun thereIsLicenseForCurrentApp(context: Context): Boolean {
    return false
  }
}
