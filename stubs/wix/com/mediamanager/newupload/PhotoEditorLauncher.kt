// Stand-in for the photo editor behind src/main/java/wix/com/mediamanager/newupload/PhotoEditorLauncher.kt
// while the editor (ly/img) is out of the build: that file stays excluded and this one takes its
// place with the same surface. No editor is here, so construction fails and editWithPhotoSDK
// rejects with LaunchError. Delete this file when PhotoEditorLauncher.kt leaves the excludes list.
package wix.com.mediamanager.newupload

import android.net.Uri
import com.facebook.react.bridge.ReactApplicationContext

class PhotoEditorLauncher(
    reactApplicationContext: ReactApplicationContext,
    uri: Uri,
    listener: EditListener
) {
    interface EditListener {
        fun onEdited(newUri: Uri)
        fun onCancelled()
    }

    init {
        throw IllegalStateException("the photo editor is not in this build")
    }

    fun launch() {
    }
}
