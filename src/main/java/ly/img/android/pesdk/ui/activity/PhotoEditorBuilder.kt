/*
 * Specialises EditorBuilder for the photo editor. It defaults the target activity and accepts
 * typed photo settings. It starts the editor through the base permission flow with no extra
 * permissions.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import ly.img.android.pesdk.PhotoEditorSettingsList

/**
 * @see PhotoEditorActivity
 */
@Suppress("MemberVisibilityCanBePrivate")
open class PhotoEditorBuilder @JvmOverloads constructor(
  activity: Activity,
  activityClazz: Class<out Activity> = defaultActivity2) : EditorBuilder(activity, activityClazz) {

  @Suppress("SpellCheckingInspection")
  companion object {
    @JvmField
    val defaultActivity2: Class<out Activity> = PhotoEditorActivity::class.java
  }

  open fun withSettings(settingsList: PhotoEditorSettingsList): PhotoEditorBuilder {
    super.withSettingsList(settingsList)
    return this
  }

  /**
   * Starts the Photo Editor Activity with the requested settings
   */
  open fun startEditor(context: Activity, resultId: Int) {
    // Since the array is empty, no permissions remain after filtering, and the launch goes through
    // the base check with an empty list.
    super.requestPermissionAndStart(PermissionDelegator(context), resultId, emptyArray())
  }

}
