package ly.img.android.pesdk.ui.activity

import android.app.Activity
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

/**
 * @see EditorActivity
 */
@Suppress("MemberVisibilityCanBePrivate")
open class EditorBuilder(activity: Activity, activityClass: Class<out Activity>) :
    BaseEditorBuilder(activity, activityClass) {

  /**
   * Set the settings that the editor will be launched with.
   *
   * @param settingsList the settings
   */
  open fun withSettingsList(settingsList: SettingsList): EditorBuilder {
    // Replaces any settings list already in the intent, so only the last call takes effect.
    // Returns this for chaining.
    super.setSettingsList(settingsList)
    return this
  }

  @Suppress("SpellCheckingInspection")
  companion object {
    @JvmStatic
    private val defaultActivity: Class<out Activity> = EditorActivity::class.java
  }
}
