package wix.com.mediamanager.newupload.edit

import ly.img.android.pesdk.ui.activity.PhotoEditorActivity

/**
 * The photo editor activity that PhotoEditorLauncher starts.
 */
class CustomPESDKEditorActivity : PhotoEditorActivity()
