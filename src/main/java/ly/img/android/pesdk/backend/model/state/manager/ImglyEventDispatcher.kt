package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.utils.WeakCallSet

/**
 * Knows the settings lists alive in the process, held weakly.
 */
object ImglyEventDispatcher {
    private val settingsLists = object : WeakCallSet<SettingsList>() {}

    @JvmStatic
    fun register(settingsList: SettingsList) {
        settingsLists.addCallback(settingsList)
    }
}
