package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.kotlin_extension.getTypedExtra
import ly.img.android.pesdk.kotlin_extension.putTypedExtra
import kotlin.reflect.KProperty

/**
 * Used to handle the results of the editor.
 *
 * Wrap the [Intent] of an editor result or use the [EditorSDKResult.Builder] to create your own
 * instance.
 */
class EditorSDKResult(var intent: Intent) {
  /**
   * Only intents that are marked as editor results are accepted.
   */
  init {
    // Builder puts this flag on its intent before it constructs its result, so wrapping an intent
    // that lacks it throws here.
    if (!intent.getBooleanExtra("IS_IMGLY_RESULT", false)) throw NotAnImglyResultException()
  }

  /**
   * The overall result of the editor.
   */
  var resultStatus: Status by Extra.RESULT_STATUS

  /**
   *  The editor state of the last session.
   */
  val settingsList: SettingsList by lazy { settingsListExtra }

  /**
   * The [Uri] of the original image or video that was opened in the editor.
   */
  var sourceUri: Uri? by Extra.SOURCE_URI

  /**
   * True if [resultUri] and [sourceUri] are not the same.
   */
  val resultIsDifferentThanSource: Boolean by lazy { resultUri != sourceUri }

  /**
   * The [Uri] of the edited media that was exported from the editor.
   */
  var resultUri: Uri? by Extra.RESULT_URI

  /**
   * The product that ran the editor SDK and produced this result.
   */
  var product: IMGLYProduct by Extra.PRODUCT

  private enum class Extra(id: String? = null) {
    RESULT_STATUS,
    SETTINGS_LIST,
    SOURCE_URI,
    RESULT_URI,
    PRODUCT;

    /**
     * With no id given, the key is the constant's name, so the extras are stored under
     * "SOURCE_URI", "RESULT_URI" and so on, the same strings as in LegacyExtras.
     */
    var id = id ?: name

    /**
     * The reified type of the delegated property selects which typed extra is read or written.
     */
    inline operator fun <reified T> getValue(thisRef: EditorSDKResult, property: KProperty<*>): T =
        thisRef.intent.getTypedExtra(id, T::class) as T

    inline operator fun <reified T> setValue(thisRef: EditorSDKResult, property: KProperty<*>, value: T) {
      thisRef.intent.putTypedExtra(id, T::class, value)
    }
  }

  enum class Status {
    CANCELED,
    CANCELED_BY_SYSTEM,
    DONE_WITHOUT_EXPORT,
    EXPORT_STARTED,
    EXPORT_DONE
  }

  /**
   * Thrown when getting an [EditorSDKResult] instance for an intent that does not represent
   * an [EditorSDKResult].
   */
  class NotAnImglyResultException : RuntimeException("This intent is not an EditorSDKResult.")

  private var settingsListExtra: SettingsList by Extra.SETTINGS_LIST

  companion object

  /**
   * Used to build an [EditorSDKResult] instance.
   */
  class Builder
  @JvmOverloads constructor(val status: Status, var intent: Intent = Intent()) {
    init {
      // This must run before result is created below, because initializers run in declaration
      // order and the EditorSDKResult constructor rejects intents without the flag.
      intent.putExtra("IS_IMGLY_RESULT", true)
    }

    val result = EditorSDKResult(intent)

    fun setProduct(value: IMGLYProduct) {
      result.product = value
    }

    fun setResultUri(value: Uri?) {
      // A null URI is skipped, so the extra is left as it was instead of being cleared.
      value?.let { result.resultUri = it }
    }

    fun setSettingsList(value: SettingsList) {
      result.settingsListExtra = value
    }

    fun setSourceUri(value: Uri?) {
      value?.let { result.sourceUri = it }
    }

    // This is placed after the result initializer so that result already exists when the status is
    // written.
    init {
      result.resultStatus = status
    }
  }

  /**
   * Plain extra keys of the result intent.
   */
  @Suppress("DEPRECATION")
  @Deprecated("Wrap your intent with EditorSDKResult(intent) instead.")
  internal object LegacyExtras {
    @JvmField
    val settingsListKey = "SETTINGS_LIST"
    @JvmField
    val sourceUriKey = "SOURCE_URI"
    @JvmField
    val resultUriKey = "RESULT_URI"
  }
}
