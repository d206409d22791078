/*
 * Configures and opens an image editor activity for one source uri and turns its activity result
 * into a single EditListener callback. The first construction in the process runs a one-time
 * library setup, guarded by a volatile flag and a class lock. After that, launch creates a
 * timestamped JPEG path in the cache and builds a settings list with fonts, filters, frames,
 * overlays, stickers and save options. It then registers the activity-result listener and starts
 * the editor. The listener ignores other request codes, unregisters itself on the first matching
 * result, and chooses between the editor's result uri, the prepared output file and cancellation.
 */
package wix.com.mediamanager.newupload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import java.io.IOException
import ly.img.android.pesdk.assets.filter.basic.FilterListFactory
import ly.img.android.pesdk.assets.sticker.emoticons.c
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.AddStickerItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import wix.com.mediamanager.newupload.edit.CustomPESDKEditorActivity

/**
 * Opens the photo editor for one uri and reports a single onEdited or onCancelled. The result
 * listener is registered when launch starts the editor.
 */
class PhotoEditorLauncher(
    private val reactApplicationContext: ReactApplicationContext,
    private val uri: Uri,
    private val listener: EditListener
) {
    /**
     * At most one of these is called per launcher instance, and only from onActivityResult.
     * onEdited receives either the editor's result uri or a file uri for outputFile.
     */
    interface EditListener {
        fun onEdited(newUri: Uri)
        fun onCancelled()
    }

    /**
     * Set by launch before the editor starts and read in onActivityResult as the fallback result.
     * It stays null if launch never ran, and then the fallback reports onCancelled.
     */
    private var outputFile: File? = null
    /**
     * Latches on the first matching result so a repeated delivery cannot fire a second callback.
     * It is never reset, so one instance serves one launch.
     */
    private var handled = false

    private val activityEventListener = object : ActivityEventListener {
        override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE || handled) return
            handled = true
            // Removing the listener here keeps it from outliving this launch; launch added it just
            // before startEditor.
            reactApplicationContext.removeActivityEventListener(this)

            // A non-OK result code or a missing data intent counts as a cancel, even if the editor
            // already wrote outputFile.
            if (resultCode != Activity.RESULT_OK || data == null) {
                listener.onCancelled()
                return
            }

            val result = EditorSDKResult(data)
            val resultUri = result.resultUri
            // resultUri is used only when its path differs from the path of sourceUri. Otherwise the
            // code falls back to the file set up in launch.
            if (resultUri != null && result.sourceUri?.path != resultUri.path) {
                listener.onEdited(resultUri)
                return
            }

            val outFile = outputFile
            // The file must exist and be non-empty. For example, a zero-byte file left in the
            // cache reports onCancelled rather than an empty image.
            if (outFile != null && outFile.exists() && outFile.length() > 0) {
                listener.onEdited(outFile.toUri())
            } else {
                listener.onCancelled()
            }
        }

        override fun onNewIntent(intent: Intent?) {}
    }

    companion object {
        private const val REQUEST_CODE = 6666

        @Volatile
        private var initialized = false

        /**
         * Makes the three library setup calls in this order and passes the LICENSE asset text to
         * the second one. It is called only from initIfNeeded.
         */
        private fun init(context: Context) {
            ly.img.android.c.d(context)
            ly.img.android.d.g(loadLicense(context))
            ly.img.android.c.a()
        }

        /**
         * Reads the whole LICENSE asset into a string. A missing or unreadable asset becomes an
         * unchecked RuntimeException that propagates out of the constructor.
         */
        private fun loadLicense(context: Context): String {
            return try {
                context.assets.open("LICENSE").use { inputStream ->
                    MediaUtils.readStreamToString(inputStream)
                }
            } catch (e: IOException) {
                throw RuntimeException(e)
            }
        }

        /**
         * Double-checked locking. The first check skips the lock once setup has run; the second
         * check, inside the lock, stops two threads that both read false from running init twice.
         * The flag is set only after init returns, so a throwing init leaves it false and the next
         * construction retries.
         */
        private fun initIfNeeded(context: Context) {
            if (initialized) return
            synchronized(PhotoEditorLauncher::class.java) {
                if (!initialized) {
                    init(context)
                    initialized = true
                }
            }
        }
    }

    init {
        initIfNeeded(reactApplicationContext)
    }

    fun launch() {
        // Edited images are written to a pesdk_edited folder under the app cache directory, which
        // is created here if absent.
        val outputDir = File(reactApplicationContext.cacheDir, "pesdk_edited")
        outputDir.mkdirs()

        // The millisecond timestamp gives each launch its own name, result_<millis>.jpg. The file
        // is stored in the field so onActivityResult can inspect it after the editor returns.
        val outputFile = File(outputDir, "result_${System.currentTimeMillis()}.jpg")
        outputFile.let { this.outputFile = it }

        val settingsList = ly.img.android.pesdk.PhotoEditorSettingsList(false)

        // Register bundled Helvetica font files.
        settingsList.getSettings(AssetConfig::class.java).let { assetConfig ->
            assetConfig.addConfigs(
                ConfigItem("helvetica_neue_roman", "Helvetica_Neue_LT_Pro_55_Roman.otf")
            )
            assetConfig.addConfigs(
                ConfigItem("helvetica_neue_medium", "Helvetica_Neue_LT_Pro_65_Medium.otf")
            )
            assetConfig.addConfigs(
                ConfigItem("helvetica_neue_bold", "Helvetica_Neue_LT_Pro_75_Bold.otf")
            )
        }

        settingsList.getSettings(UiConfigFilter::class.java).let { config ->
            config.setFilterItems(
                FilterListFactory.createFilterList()
            )
        }

        // Populate font list from our AssetConfig entries (ensure DEFAULT first)
        settingsList.getSettings(UiConfigText::class.java).let { config ->
            val fonts = listOf(
                FontItem("DEFAULT", "System"),
                FontItem("helvetica_neue_roman", "Helvetica Neue Roman"),
                FontItem("helvetica_neue_medium", "Helvetica Neue Medium"),
                FontItem("helvetica_neue_bold", "Helvetica Neue Bold")
            )
            // The three Helvetica ids here are the same strings registered in AssetConfig above,
            // so renaming one requires changing both places.
            config.setFontList(fonts)
        }

        settingsList.getSettings(UiConfigFrame::class.java).let { config ->
            val frameList: DataSourceIdItemList<FrameItem> = ly.img.android.pesdk.assets.frame.basic.a.a()
            config.setFrameList(frameList)
        }

        settingsList.getSettings(UiConfigOverlay::class.java).let { config ->
            config.setOverlayItems(
                ly.img.android.pesdk.assets.overlay.basic.a.a()
            )
        }

        settingsList.getSettings(UiConfigSticker::class.java).let { config ->
            config.setStickerItems(AddStickerItem(), c.a(), ly.img.android.pesdk.assets.sticker.shapes.c.a())
        }


        // Configure saving
        settingsList.getSettings(PhotoEditorSaveSettings::class.java).let { save ->

            save.setOutputToUri(outputFile.toUri())
            // The save settings point at outputFile in JPEG format. That same file is the fallback
            // onActivityResult checks when resultUri is absent or has the source's path.
            save.outputMode = OutputMode.EXPORT_ALWAYS
            save.setImageExportFormat(ImageExportFormat.JPEG)
        }

        // Input image
        settingsList.getSettings(LoadSettings::class.java)
            .source = uri

        // Launch the editor in the custom activity.
        val currentActivity = reactApplicationContext.currentActivity!!

        // The listener is added before startEditor so a result cannot arrive unobserved. If
        // currentActivity was null, the !! above has already thrown and nothing was registered.
        reactApplicationContext.addActivityEventListener(activityEventListener)
        // Starts CustomPESDKEditorActivity for a result with REQUEST_CODE. The result returns
        // through the React context's activity event listeners, which is how it reaches
        // activityEventListener.
        PhotoEditorBuilder(currentActivity, CustomPESDKEditorActivity::class.java)
            .withSettings(settingsList)
            .startEditor(currentActivity, REQUEST_CODE)
    }
}
